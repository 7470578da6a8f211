#!/usr/bin/env bash
# Runs every test: the unzip app's (root pom.xml), then the filecompression app's.
set -e
cd "$(dirname "$0")"
mvn -B test
mvn -B -f filecompression/pom.xml test
