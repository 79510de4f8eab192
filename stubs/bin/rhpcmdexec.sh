#!/bin/bash
# STAND-IN for the rhpcmdexec helper that the cmdexec plug-in runs (its script_path). The real
# helper reaches the named node by its own means; this one does all on this machine. Its one
# argument is the configuration file that the plug-in wrote, lines KEY=value:
#   REMOTE_COMMAND='cmd' COMMAND_ARGS='args' (or "args")  the command line, run by bash
#   REMOTE_ENV_VARS="A=b";"C=d"  exported first    REMOTE_STDIN=line1;line2  its standard input
#   REMOTE_USER=user   run as that user through su (the helper then runs as root)
#   REMOTE_COMMAND='COPY_CMD' with source_file= and destination_directory=, or 'COPY_FROM_CMD'
#   with COMMAND_ARGS='file directory': the file is copied into the directory with cp -p
# It prints the tagged sections that the plug-in parses: <RHP_TID> (the thread_id),
# <CFG_FILE_NAME>, <CMD_OUT> and <EXIT_STATUS> on its output, <CMD_ERR> on its error output.
cfg=$1
val() { sed -n "s/^$1=//p" "$cfg" | head -n 1; }
unquote() { v=${1#[\'\"]}; printf '%s' "${v%[\'\"]}"; }
cmd=$(unquote "$(val REMOTE_COMMAND)")
args=$(unquote "$(val COMMAND_ARGS)")
envs=$(val REMOTE_ENV_VARS)
user=$(val REMOTE_USER)
echo "<RHP_TID>$(val thread_id)</RHP_TID>"
echo "<CFG_FILE_NAME>$cfg</CFG_FILE_NAME>"
out=$(mktemp -p "$(dirname "$cfg")") err=$(mktemp -p "$(dirname "$cfg")")
case $cmd in
  COPY_CMD) cp -p -- "$(val source_file)" "$(val destination_directory)/" ;;
  COPY_FROM_CMD) set -- $args; cp -p -- "$1" "$2/" ;;
  *) line="$cmd $args"
     [ -n "$envs" ] && line="export ${envs//;/ }; $line"
     if [ -n "$user" ] && [ "$user" != "$(id -un)" ]; then
       run() { su -s /bin/bash "$user" -c "$line"; }
     else
       run() { bash -c "$line"; }
     fi
     val REMOTE_STDIN | tr ';' '\n' | run ;;
esac >"$out" 2>"$err"
rc=$?
echo "<CMD_OUT>$(cat "$out")</CMD_OUT>"
echo "<CMD_ERR>$(cat "$err")</CMD_ERR>" >&2
echo "<EXIT_STATUS>$rc</EXIT_STATUS>"
rm -f "$out" "$err"
