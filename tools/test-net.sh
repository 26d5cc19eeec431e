#!/usr/bin/env bash
# Test-time stand-ins for hard-coded https hosts: a hosts file mapping them to 127.0.0.1,
# a self-signed server key (SAN = those names) and a trust store holding its certificate.
# Used through surefire's argLine: -Djdk.net.hosts.file, -Djavax.net.ssl.trustStore.
set -euo pipefail
out="${1:-target}/test-net"
NAMES="edge.api.brightcove.com apiv2.webdamdb.com www.nsf.gov"   # every host name the app's URLs use
[ -f "$out/trust.p12" ] && exit 0
mkdir -p "$out"
{ echo "127.0.0.1 localhost $NAMES"; echo "::1 localhost"; } > "$out/hosts"
san="dns:localhost,ip:127.0.0.1"; for n in $NAMES; do san="$san,dns:$n"; done
keytool -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${NAMES%% *}" -ext "SAN=$san" 2>/dev/null
keytool -exportcert -keystore "$out/server.p12" -storepass changeit -alias server -file "$out/server.cer" 2>/dev/null
keytool -importcert -noprompt -keystore "$out/trust.p12" -storetype PKCS12 -storepass changeit \
  -alias server -file "$out/server.cer" 2>/dev/null
