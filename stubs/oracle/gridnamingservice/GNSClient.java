/*
 * STAND-IN for the grid naming service daemon (GNS) as its client library reaches it; this machine
 * has neither. It keeps the daemon's data in the file <stub.store.dir>/gns.ser, so that separate
 * runs see the same (none: a daemon without data): the domains that it serves with the networks
 * allowed and denied to read them, the records advertised (see AdvertiseRecord), the clusters
 * registered with it, its parameters, its trace level and its serial number, one higher at each
 * change of its domains or records. Names are compared without case and without a final dot.
 * The daemon runs in this JVM from serve(address, node), which the clusterware's agent does when
 * the GNS resource starts, to shutdown(). While it runs it answers DNS queries (UDP; A, AAAA, SRV,
 * NS, CNAME, PTR, TXT) from its records at that address, on the port that the system property
 * stub.gns.dns.port names (default 53), and the calls on its records, clusters and parameters
 * work; the others change only its configuration. Its failures are IOExceptions.
 */
package oracle.gridnamingservice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public final class GNSClient
{
  private static final Map<String, Integer> DNS_TYPES =
      Map.of("A", 1, "NS", 2, "CNAME", 5, "PTR", 12, "TXT", 16, "AAAA", 28, "SRV", 33);

  /** the socket of the running daemon's DNS responder, or null */
  private static DatagramSocket s_socket;

  private GNSClient() {}

  /** The daemon's data. */
  private static final class Store implements Serializable
  {
    private static final long serialVersionUID = 1L;

    final Map<String, String[]> domains = new LinkedHashMap<>();
    final List<AdvertiseRecord> records = new ArrayList<>();
    final List<AdvertiseRecord> instances = new ArrayList<>();
    /** name, GUID and GNSClusterTypes of each cluster */
    final List<String[]> clusters = new ArrayList<>();
    final Map<String, Integer> parameters = new TreeMap<>();
    int traceLevel = 1;
    int serial;
  }

  /** Adds the domain, readable from the networks allowed and not from those denied; false if it has it. */
  public static synchronized boolean addDomain(String domain, String allowed, String denied) throws IOException
  {
    return setDomain(domain, allowed, denied, false);
  }

  /** Changes the networks of the domain; false if it does not have it. */
  public static synchronized boolean modifyDomain(String domain, String allowed, String denied) throws IOException
  {
    return setDomain(domain, allowed, denied, true);
  }

  public static synchronized boolean removeDomain(String domain) throws IOException
  {
    Store store = load();
    return store.domains.remove(key(domain)) != null && changed(store);
  }

  public static synchronized List<String> domains() throws IOException
  {
    return new ArrayList<>(load().domains.keySet());
  }

  /** Adds the record, in place of the same one. */
  public static synchronized void advertise(AdvertiseRecord record) throws IOException
  {
    Store store = running(load());
    store.records.removeIf(r -> key(r.toString()).equals(key(record.toString())));
    store.records.add(record);
    changed(store);
  }

  /** Deletes the record; false if it has none such. */
  public static synchronized boolean delete(AdvertiseRecord record) throws IOException
  {
    Store store = running(load());
    return store.records.removeIf(r -> key(r.toString()).equals(key(record.toString()))) && changed(store);
  }

  /** Deletes the records of the name; how many it had. */
  public static synchronized int deleteName(String name) throws IOException
  {
    Store store = running(load());
    List<AdvertiseRecord> named = select(store.records, name, null);
    if (store.records.removeAll(named))
      changed(store);
    return named.size();
  }

  /** The records of the name and type (of all names, of all types if null). */
  public static synchronized GNSRecordList records(String name, String type) throws IOException
  {
    return new GNSRecordList(select(running(load()).records, name, type));
  }

  /** The address that the name has (its first A or AAAA record), or null. */
  public static synchronized String resolve(String name) throws IOException
  {
    for (AdvertiseRecord record : select(running(load()).records, name, null))
      if (record.getType().equalsIgnoreCase("A") || record.getType().equalsIgnoreCase("AAAA"))
        return record.getValue();
    return null;
  }

  /** A record of each running daemon: its node and its address. */
  public static synchronized GNSRecordList instances() throws IOException
  {
    return new GNSRecordList(running(load()).instances);
  }

  /** Registers the cluster, in place of one of the same name; its new GUID. */
  public static synchronized String registerCluster(String name, GNSClusterTypes type) throws IOException
  {
    Store store = running(load());
    String guid = UUID.randomUUID().toString().replace("-", "");
    store.clusters.removeIf(c -> c[0].equals(name));
    store.clusters.add(new String[] { name, guid, type.name() });
    save(store);
    return guid;
  }

  /** Name, GUID and GNSClusterTypes of each registered cluster. */
  public static synchronized List<String[]> clusters() throws IOException
  {
    return running(load()).clusters;
  }

  /** Deletes the clusters of the name and GUID (of any if null, of none if both are); false if none is. */
  public static synchronized boolean deleteCluster(String name, String guid) throws IOException
  {
    Store store = running(load());
    boolean deleted = store.clusters.removeIf(c -> (name != null || guid != null) && (name == null || c[0].equals(name)) && (guid == null || c[1].equals(guid)));
    save(store);
    return deleted;
  }

  public static synchronized void setParameter(String name, int seconds) throws IOException
  {
    Store store = running(load());
    store.parameters.put(name, seconds);
    save(store);
  }

  public static synchronized void setTraceLevel(int level) throws IOException
  {
    Store store = running(load());
    store.traceLevel = level;
    save(store);
  }

  /** The daemon's answer to the query, a line for each item of a list. */
  public static synchronized String query(QueryTypes type) throws IOException
  {
    Store store = running(load());
    List<Object> lines = new ArrayList<>();
    switch (type)
    {
      case DOMAINS:
        store.domains.forEach((d, nets) -> lines.add(d + " allowed=" + nets[0] + " denied=" + nets[1]));
        break;
      case RECORDS:
        lines.addAll(store.records);
        break;
      case INSTANCES:
        lines.addAll(store.instances);
        break;
      case CLUSTERS:
        store.clusters.forEach(c -> lines.add(String.join(" ", c)));
        break;
      case PARAMETERS:
        store.parameters.forEach((p, seconds) -> lines.add(p + "=" + seconds));
        break;
      case TRACE_LEVEL:
        lines.add(store.traceLevel);
        break;
      default:
        lines.add(store.serial);
    }
    StringBuilder text = new StringBuilder();
    for (Object line : lines)
      text.append(text.length() == 0 ? "" : "\n").append(line);
    return text.toString();
  }

  public static synchronized int serial() throws IOException
  {
    return running(load()).serial;
  }

  /** Writes the credentials of the first domain for a GNS of the role: SUBDOMAIN, ROLE, VERSION. */
  public static synchronized void exportCredentials(String file, String role, String version) throws IOException
  {
    Store store = load();
    if (store.domains.isEmpty())
      throw new IOException("the GNS serves no domain");
    Properties credentials = new Properties();
    credentials.setProperty("SUBDOMAIN", store.domains.keySet().iterator().next());
    credentials.setProperty("ROLE", role);
    credentials.setProperty("VERSION", version);
    try (Writer out = Files.newBufferedWriter(Paths.get(file)))
    {
      credentials.store(out, "GNS credentials");
    }
  }

  /** Writes all the daemon's data to the file. */
  public static synchronized void exportInstance(String file) throws IOException
  {
    write(load(), Paths.get(file));
  }

  /** Takes the data that exportInstance wrote in place of its own, but for the running daemons. */
  public static synchronized void importInstance(String file) throws IOException
  {
    Store store = read(Paths.get(file));
    store.instances.clear();
    store.instances.addAll(load().instances);
    changed(store);
  }

  /** Drops all the daemon's data. */
  public static synchronized void clear() throws IOException
  {
    Files.deleteIfExists(file());
  }

  /** Starts the daemon of the node at the address, if it does not run there. */
  public static synchronized void serve(InetAddress address, String node) throws IOException
  {
    InetSocketAddress at = new InetSocketAddress(address, Integer.getInteger("stub.gns.dns.port", 53));
    if (s_socket != null && at.equals(s_socket.getLocalSocketAddress()))
      return;
    shutdown();
    DatagramSocket socket = new DatagramSocket(at);
    s_socket = socket;
    Thread responder = new Thread(() -> respond(socket), "gns-dns");
    responder.setDaemon(true);
    responder.start();
    Store store = load();
    store.instances.add(new AdvertiseRecord(node, address instanceof Inet6Address ? "AAAA" : "A", address.getHostAddress()));
    save(store);
  }

  /** Stops the daemon. */
  public static synchronized void shutdown() throws IOException
  {
    if (s_socket != null)
      s_socket.close();
    s_socket = null;
    Store store = load();
    store.instances.clear();
    save(store);
  }

  private static boolean setDomain(String domain, String allowed, String denied, boolean exists) throws IOException
  {
    Store store = load();
    if (store.domains.containsKey(key(domain)) != exists)
      return false;
    store.domains.put(key(domain), new String[] { allowed, denied });
    return changed(store);
  }

  private static List<AdvertiseRecord> select(List<AdvertiseRecord> records, String name, String type)
  {
    List<AdvertiseRecord> selected = new ArrayList<>();
    for (AdvertiseRecord record : records)
      if ((name == null || key(record.getName()).equals(key(name))) && (type == null || record.getType().equalsIgnoreCase(type)))
        selected.add(record);
    return selected;
  }

  private static String key(String name)
  {
    return name.toLowerCase(Locale.ROOT).replaceAll("\\.$", "");
  }

  private static Store running(Store store) throws IOException
  {
    if (s_socket == null)
      throw new IOException("the GNS daemon is not running");
    return store;
  }

  /** Saves the store with its serial number one higher; true. */
  private static boolean changed(Store store) throws IOException
  {
    store.serial++;
    save(store);
    return true;
  }

  /** Answers the DNS queries that reach the socket until it is closed. */
  private static void respond(DatagramSocket socket)
  {
    byte[] buffer = new byte[512];
    while (!socket.isClosed())
    {
      try
      {
        DatagramPacket query = new DatagramPacket(buffer, buffer.length);
        socket.receive(query);
        byte[] reply = answer(query.getData(), query.getLength());
        socket.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
      }
      catch (IOException | RuntimeException e)
      {
        // the socket is closed, or the query cannot be read: no answer
      }
    }
  }

  /** The reply to a DNS query: the records of its name and type, NXDOMAIN if the name has none. */
  private static synchronized byte[] answer(byte[] query, int length) throws IOException
  {
    ByteBuffer in = ByteBuffer.wrap(query, 0, length);
    short id = in.getShort();
    in.position(12);
    StringBuilder name = new StringBuilder();
    for (int size = in.get(); size > 0; size = in.get())
    {
      byte[] label = new byte[size];
      in.get(label);
      name.append(name.length() == 0 ? "" : ".").append(new String(label, StandardCharsets.US_ASCII));
    }
    int type = in.getShort() & 0xffff;
    int questionEnd = in.position() + 2;
    List<AdvertiseRecord> named = select(load().records, name.toString(), null);
    List<AdvertiseRecord> answers = new ArrayList<>();
    for (AdvertiseRecord record : named)
      if (Integer.valueOf(type).equals(DNS_TYPES.get(record.getType().toUpperCase(Locale.ROOT))))
        answers.add(record);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeShort(id);
    out.writeShort(0x8400 | (named.isEmpty() ? 3 : 0));
    out.writeShort(1);
    out.writeShort(answers.size());
    out.writeInt(0);
    out.write(query, 12, questionEnd - 12);
    for (AdvertiseRecord record : answers)
    {
      byte[] data = data(record);
      out.writeShort(0xc00c);
      out.writeShort(type);
      out.writeShort(1);
      out.writeInt(60);
      out.writeShort(data.length);
      out.write(data);
    }
    return bytes.toByteArray();
  }

  /** The DNS data of the record. */
  private static byte[] data(AdvertiseRecord record) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    String[] fields = record.getValue().trim().split("\\s+");
    switch (record.getType().toUpperCase(Locale.ROOT))
    {
      case "A":
      case "AAAA":
        out.write(InetAddress.getByName(record.getValue()).getAddress());
        break;
      case "SRV":
        for (int i = 0; i < 3; i++)
          out.writeShort(Integer.parseInt(fields[i]));
        writeName(out, fields[3]);
        break;
      case "TXT":
        byte[] text = record.getValue().getBytes(StandardCharsets.UTF_8);
        out.writeByte(text.length);
        out.write(text);
        break;
      default:
        writeName(out, record.getValue());
    }
    return bytes.toByteArray();
  }

  private static void writeName(DataOutputStream out, String name) throws IOException
  {
    for (String label : key(name).split("\\."))
      if (!label.isEmpty())
      {
        out.writeByte(label.length());
        out.writeBytes(label);
      }
    out.writeByte(0);
  }

  private static Path file()
  {
    return Paths.get(System.getProperty("stub.store.dir", System.getProperty("java.io.tmpdir")), "gns.ser");
  }

  private static Store load() throws IOException
  {
    return Files.exists(file()) ? read(file()) : new Store();
  }

  private static void save(Store store) throws IOException
  {
    Files.createDirectories(file().getParent());
    write(store, file());
  }

  private static Store read(Path path) throws IOException
  {
    try (InputStream in = Files.newInputStream(path); ObjectInputStream objects = new ObjectInputStream(in))
    {
      return (Store) objects.readObject();
    }
    catch (ClassNotFoundException e)
    {
      throw new IOException(e);
    }
  }

  private static void write(Store store, Path path) throws IOException
  {
    try (OutputStream out = Files.newOutputStream(path); ObjectOutputStream objects = new ObjectOutputStream(out))
    {
      objects.writeObject(store);
    }
  }
}
