package com.sec.android.diagmonagent.log.provider.i;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
    //압축
    public static String compress(String folderPath, String destPath) throws Exception
    {
        File folder = new File(folderPath);
        // Fails only when the path does not exist; a single file is zipped as one entry.
        if(folder.isFile()==false && folder.isDirectory()==false)
            throw new Exception("not found");

        FileOutputStream out = null;
        BufferedOutputStream buf = null;
        ZipOutputStream zipOutput = null;
        try
        {
            //zip file의 output stream 생성
            out = new FileOutputStream(destPath);
            buf = new BufferedOutputStream(out);
            zipOutput = new ZipOutputStream(buf);
            // setLevel expects 0 to 9; DEFLATED has the value 8, so this sets level 8.
            zipOutput.setLevel(ZipOutputStream.DEFLATED);//압축 레벨 지정

            //폴더를 압축
            //압축항 폴더의 내부 파일리스트를 추출한뒤, 파일리스트로 압축을 수행한다.
            //만약 하위폴더가 있다면, 재귀호출을 통해 파일이 있을때까지 들어간다.
            addToZip(folder, folderPath, zipOutput);

            //zip파일 생성이 완료 되었을 경우, 해당스트림을 모두 닫는다.
            zipOutput.finish();
        }
        finally
        {
            // Closing the outer stream also closes buf and out; the later close calls run on
            // streams that are already closed.
            if(zipOutput!=null) zipOutput.close();
            if(buf!=null) buf.close();
            if(out!=null) out.close();
        }
        return destPath;
    }

    // 압축시 사용하는 재귀함수를 별도로 구현한다.
    private static void addToZip(File folder, String parentPath, ZipOutputStream zipOutput) throws IOException
    {
        //압축을 위한 변수 선언

        int read = 0;
        // offset stays 0, so every read fills data from its start.
        int offset = 0;
        int size = 2048;

        BufferedInputStream buf = null;
        String filePath = "";
        byte data[] = null;

        //폴더가 하나의 파일일볅우와 하위에 하위폴더를 가지고 있을 경우
        //(폴더내부에 하나의 파일인 경우 파일을 압축)
        //(폴더내부에 다른 폴더가 있을경우 재귀호출로 다시 재귀호출을 수행한다.)
        if(folder.isDirectory())
        {
            // .metadata 폴더가 있을 경우는 예외로 skip
            if (folder.getName().equalsIgnoreCase(".metadata"))
                return;

            // listFiles returns null when the directory cannot be read, and the loop then throws.
            File[] files = folder.listFiles();
            for(int i = 0 ; i<files.length ; i++)
            {
                addToZip(files[i], parentPath, zipOutput);
            }
        }
        else //하나의 파일인 경우 zip 파일로 압축해준다.
        {
            try
            {
                //load the file..
                filePath = folder.getPath();
                Log.d(LogConstants.TAG, filePath);
                StringTokenizer path = new StringTokenizer(filePath,"/");
                int tokenCount = path.countTokens();
                String currToken = path.toString();
                while(tokenCount != 0)
                {
                    tokenCount--;
                    currToken = path.nextToken();
                }
                //currToken -> 파일이름.

                buf = new BufferedInputStream(new FileInputStream(folder));

                //파일 이름으로 zip파일 엔트리를 생성한다.
                // A file in a subfolder is named by its path under the folder, so that files of the
                // same name in different subfolders don't make duplicate entries.
                String parent = new File(parentPath).getPath();
                ZipEntry zipEntry = new ZipEntry(filePath.equals(parent) ? currToken : filePath.substring(parent.length() + 1));
                // The entry keeps the file's modification time rather than the time of
                // compression.
                zipEntry.setTime(folder.lastModified());
                zipOutput.putNextEntry(zipEntry);

                //버퍼사이즈의 byte배열을 선언한다.
                data = new byte[size];

                //zip파일에 씌여질 byte 배열을 생성하는 과정
                //파일을 읽어서 압축하는 과정이다..
                while ((read = buf.read(data, offset, size)) != -1)
                {
                    zipOutput.write(data, offset, read);
                }
                zipOutput.closeEntry();
            }
            finally
            {
                if(buf!=null) buf.close();
            }
        }
    }
}
