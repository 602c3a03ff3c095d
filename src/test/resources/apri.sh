#!/bin/sh
# Per i test: al posto del programma che apre i file, annota il file aperto in $SID_APERTI.
echo "$1" >> "$SID_APERTI"
