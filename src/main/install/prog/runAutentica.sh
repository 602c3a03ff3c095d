#!/bin/sh
# Avvio dell'autenticazione multifile: la JRE indicata qui e' letta e aggiornata da AutenticaConfig
export JAVA_HOME=
