#!/usr/bin/env bash
# STAND-IN for the cluster's other nodes as the ssh code reaches them: a real OpenSSH server on
# this machine, 127.0.0.1 port 22, set up for the tests. Run it as root; it may run again where it
# already ran (it then makes sshd reread its settings). .ci/run calls it before the tests.
#   clutest / clutest-pw   a user that logs in with its password and may run anything through
#                          sudo with that password
#   cluprv / cluprv-pw     the privileged user that twin-auth switches to with su
#   root / root-pw         the password with which twin-auth switches to root with su (root
#                          still logs in with its key only)
#   ~/.ssh/id_ed25519      the running user's key (made when missing), authorized for every user
#   127.0.0.1 port 2222    the same server on a port of its own, as a jump host (bastion) that
#                          does not listen on port 22
#   127.0.0.2 port 22      the same server at an address whose host key nobody has accepted
#   ~/.ssh/known_hosts     the ecdsa and ed25519 host keys of localhost, 127.0.0.1, this host's
#                          name and [127.0.0.1]:2222; no ssh-rsa entry and none for 127.0.0.2
#   /usr/local/bin/ssh     the path that the code calls: a link to Debian's
set -euo pipefail
if [ ! -x /usr/sbin/sshd ] || ! command -v sudo >/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq openssh-server sudo >/dev/null
fi
dir=/etc/ssh/stub
mkdir -p "$dir" /run/sshd ~/.ssh
chmod 700 ~/.ssh
ssh-keygen -A >/dev/null
for u in clutest cluprv; do
  id "$u" >/dev/null 2>&1 || useradd -m -s /bin/bash "$u"
  echo "$u:$u-pw" | chpasswd
done
echo 'root:root-pw' | chpasswd
echo 'clutest ALL=(ALL:ALL) ALL' >/etc/sudoers.d/clutest
chmod 440 /etc/sudoers.d/clutest
[ -f ~/.ssh/id_ed25519 ] || ssh-keygen -q -t ed25519 -N '' -f ~/.ssh/id_ed25519
cp ~/.ssh/id_ed25519.pub "$dir/authorized_keys"
cat >"$dir/sshd_config" <<EOF
ListenAddress 127.0.0.1
ListenAddress 127.0.0.1:2222
ListenAddress 127.0.0.2
Port 22
PidFile /run/sshd-stub.pid
HostKey /etc/ssh/ssh_host_ecdsa_key
HostKey /etc/ssh/ssh_host_ed25519_key
HostKey /etc/ssh/ssh_host_rsa_key
UsePAM no
PasswordAuthentication yes
PermitRootLogin prohibit-password
AuthorizedKeysFile .ssh/authorized_keys $dir/authorized_keys
StrictModes no
Subsystem sftp internal-sftp
EOF
pid=$(cat /run/sshd-stub.pid 2>/dev/null || true)
if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
  kill -HUP "$pid"
else
  /usr/sbin/sshd -f "$dir/sshd_config"
fi
keys= keys2222=
for i in $(seq 20); do
  keys=$(ssh-keyscan -t ecdsa,ed25519 localhost 127.0.0.1 "$(hostname)" 2>/dev/null) && [ -n "$keys" ] &&
    keys2222=$(ssh-keyscan -p 2222 -t ecdsa,ed25519 127.0.0.1 2>/dev/null) && [ -n "$keys2222" ] && break
  sleep 0.5
done
[ -n "$keys" ] && [ -n "$keys2222" ] || { echo "sshd on localhost does not answer" >&2; exit 1; }
for h in localhost 127.0.0.1 "$(hostname)" '[127.0.0.1]:2222' 127.0.0.2; do
  ssh-keygen -R "$h" >/dev/null 2>&1 || true
done
echo "$keys" >>~/.ssh/known_hosts
echo "$keys2222" >>~/.ssh/known_hosts
ln -sf /usr/bin/ssh /usr/local/bin/ssh
