#!/bin/bash
# Stand-in TLS key for LinkedIn's hosts: writes TARGET_DIR/linkedin.p12, served by the LinkedIn stand-in and trusted by the tests' JVM.
set -euo pipefail

target="${1:?usage: keystore.sh TARGET_DIR}"
store="$target/linkedin.p12"
password=linkedin-stand-in

if [ -s "$store" ]; then
    exit 0
fi

mkdir -p "$target"
work="$(mktemp -d)"
trap 'rm -rf "$work"' EXIT

keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.linkedin.com" -ext "SAN=dns:www.linkedin.com,dns:api.linkedin.com" \
    -storetype PKCS12 -keystore "$work/linkedin.p12" -storepass "$password" -keypass "$password"
keytool -exportcert -alias server -keystore "$work/linkedin.p12" -storepass "$password" -file "$work/server.crt"
keytool -importcert -noprompt -alias trusted -file "$work/server.crt" \
    -storetype PKCS12 -keystore "$work/linkedin.p12" -storepass "$password"
mv "$work/linkedin.p12" "$store"
