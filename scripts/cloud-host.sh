#!/usr/bin/env bash
# Settings of a run that point the cloud server's name at this machine: a hosts file for the JVM
# (-Djdk.net.hosts.file; CLOUD_ADDRESS, a loopback address, lets runs side by side each have their
# own server), and a certificate for the stand-in server with its trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/cloud
mkdir -p "$dir"
printf '127.0.0.1 localhost\n%s play.cloud.example\n::1 localhost\n' "${CLOUD_ADDRESS:-127.0.0.1}" > "$dir/hosts"
if [ ! -f "$dir/server.p12" ]; then
    keytool -genkeypair -alias cloud -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=play.cloud.example -ext SAN=dns:play.cloud.example \
        -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias cloud -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
    keytool -importcert -noprompt -alias cloud -file "$dir/server.cer" \
        -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
fi
