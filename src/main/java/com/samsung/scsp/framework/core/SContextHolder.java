package com.samsung.scsp.framework.core;

import android.content.Context;
import android.os.Build;

import com.samsung.scsp.framework.core.network.Network;
import com.samsung.scsp.framework.core.network.base.NetworkImpl;
import com.samsung.scsp.framework.core.network.cronet.CronetNetworkImpl;

/**
 * What one SDK module sends with: the shared SContext, its User-Agent and its network (Cronet when
 * SContext holds an engine, else the fallback over HttpURLConnection).
 */
public class SContextHolder {
    public final SContext scontext;
    public final String userAgent;
    public final Network network;

    public SContextHolder(String name, String version) {
        // This uses the context stored in SContext. Before initialize sets it, getContext is null
        // and the constructor below throws NullPointerException.
        this(SContext.getInstance().getContext(), name, version);
    }

    public SContextHolder(Context context, String name, String version) {
        this.scontext = SContext.getInstance();
        // For example, name "Cfg" and version "1.0" give "Cfg/1.0 (com.example; Android 33;
        // <model>)".
        this.userAgent = name + "/" + version + " (" + context.getPackageName() + "; Android "
                + Build.VERSION.SDK_INT + "; " + Build.MODEL + ")";
        // The network is chosen once here; an engine set in SContext later is not picked up by
        // this holder.
        this.network = scontext.getCronetEngine() != null
                ? new CronetNetworkImpl(scontext.getCronetEngine()) : new NetworkImpl();
    }
}
