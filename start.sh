#!/usr/bin/env bash
# Starts the application on Payara Server 5.2022.5: the mail directory (stubs/directory.ldif in
# UnboundID's in-memory LDAP server), domain1, the JMS topic, the import folders, and the EAR that
# `mvn -B verify` built. Run again, it leaves one of each. README.md says how to stop it.
set -euo pipefail
cd "$(dirname "$0")"
PAYARA_VERSION=5.2022.5
UNBOUNDID_VERSION=7.0.6
RUN=target/run
ASADMIN=$RUN/payara5/bin/asadmin
EAR=004_ear/target/zvd6.ear

[ -f "$EAR" ] || { echo "no $EAR: build it first with mvn -B verify" >&2; exit 1; }
mkdir -p "$RUN"

# setting <module> <env-entry-name>: a value from that module's ejb-jar.xml
setting() {
    sed -n "/<env-entry-name>$2</,/<\/env-entry>/s:.*<env-entry-value>\(.*\)</env-entry-value>.*:\1:p" \
        "$1/src/main/resources/META-INF/ejb-jar.xml"
}

if [ ! -x "$ASADMIN" ]; then
    mvn -B -q -N dependency:unpack -Dartifact=fish.payara.distributions:payara:$PAYARA_VERSION:zip -DoutputDirectory="$RUN"
fi
LDAP_JAR=$RUN/unboundid-ldapsdk-$UNBOUNDID_VERSION.jar
if [ ! -f "$LDAP_JAR" ]; then
    mvn -B -q -N dependency:copy -Dartifact=com.unboundid:unboundid-ldapsdk:$UNBOUNDID_VERSION -DoutputDirectory="$RUN"
fi

# The directory, on the port and under the base DN that EmailBean's settings name.
LDAP_URL=$(setting 003_emailretriever ldapServer)
LDAP_PORT=${LDAP_URL##*:}
LDAP_BASE=$(setting 003_emailretriever ldapBranch)
LDAP_BASE=${LDAP_BASE#*,}
if ! (exec 3<>"/dev/tcp/localhost/$LDAP_PORT") 2>/dev/null; then
    nohup java -cp "$LDAP_JAR" com.unboundid.ldap.listener.InMemoryDirectoryServerTool \
        -b "$LDAP_BASE" -p "$LDAP_PORT" -l stubs/directory.ldif > "$RUN/ldap.log" 2>&1 &
    echo $! > "$RUN/ldap.pid"
fi

# The import folders and the log folders that the settings name.
mkdir -p "$(setting 002_ejb tobeimported)" "$(setting 002_ejb history)" \
    "$(dirname "$(setting 002_ejb datalogstring)")" "$(dirname "$(setting 003_emailretriever legacyLogString)")"

if ! "$ASADMIN" list-domains | grep -q "^domain1 running"; then
    "$ASADMIN" start-domain domain1
fi
# EmailBean's LDAP context factory (com.sun.jndi.ldap) is not exported on JDK 9 and later.
LDAP_EXPORT=--add-exports=java.naming/com.sun.jndi.ldap=ALL-UNNAMED
if ! "$ASADMIN" list-jvm-options | grep -qx -- "$LDAP_EXPORT"; then
    "$ASADMIN" create-jvm-options "$LDAP_EXPORT"
    "$ASADMIN" restart-domain domain1
fi

# The topic that RegularImportTopicBean publishes to, by the names of its mappedName.
RESOURCES=$("$ASADMIN" list-jms-resources)
if ! grep -qx "jms/zvd2009factory" <<< "$RESOURCES"; then
    "$ASADMIN" create-jms-resource --restype javax.jms.TopicConnectionFactory jms/zvd2009factory
fi
if ! grep -qx "jms/zvd2009destination" <<< "$RESOURCES"; then
    "$ASADMIN" create-jms-resource --restype javax.jms.Topic --property Name=zvd2009 jms/zvd2009destination
fi

"$ASADMIN" deploy --force=true --name zvd6 "$EAR"
echo "People service: http://localhost:8080/PeopleService/People?wsdl"
