// Stand-in for a FastDFS tracker and storage server (own code, not FastDFS): one tracker and one
// storage of group "group1" in one process, on 127.0.0.1, keeping the files on disk under
// <store>/data. It serves only the commands this library uses (tracker 101 104 102 103 91 92,
// storage 11 23 13 (overwrite) 14 12 22 34, 82 and 111 on both).
package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;

import org.apache.log4j.Logger;
import org.csource.common.Base64;
import org.csource.fastdfs.ProtoCommon;
import org.csource.fastdfs.StructGroupStat;
import org.csource.fastdfs.StructStorageStat;

public class FastDfsStandIn {

	private static Logger logger = Logger.getLogger(FastDfsStandIn.class);
	private static final String GROUP = "group1";
	private static final String IP = "127.0.0.1";
	private static final String CHARSET = "UTF-8";
	private static final String NAME_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	// offsets in the storage record: total counts (success count 8 bytes later), bytes, times
	private static final int UPLOAD = 275, MODIFY = 307, SET_META = 339, DELETE = 355, DOWNLOAD = 371;
	private static final int UPLOAD_BYTES = 435, DOWNLOAD_BYTES = 483, LAST_SOURCE_UPDATE = 579;

	private final File store;
	private final int trackerPort;
	private final int storagePort;
	private final Base64 base64 = new Base64('-', '_', '.', 0);
	private final Random random = new Random();
	private final byte[] stat = new byte[StructStorageStat.getFieldsTotalSize()];
	private ServerSocket tracker;
	private ServerSocket storage;

	/** An answer with an error status and no body. */
	private static class Status extends Exception {
		private static final long serialVersionUID = 1L;
		final byte errno;
		Status(byte errno) {
			this.errno = errno;
		}
	}

	public FastDfsStandIn(File store, int trackerPort, int storagePort) {
		this.store = store;
		this.trackerPort = trackerPort;
		this.storagePort = storagePort;
		long now = System.currentTimeMillis() / 1000;
		stat[0] = ProtoCommon.FDFS_STORAGE_STATUS_ACTIVE;
		str(stat, 1, IP);
		str(stat, 17, IP);
		str(stat, 161, IP);
		str(stat, 177, "6.0");
		put(stat, 183, now);
		put(stat, 191, now);
		put(stat, 223, 1);
		put(stat, 231, 256);
		put(stat, 247, storagePort);
	}

	public static void main(String[] args) throws Exception {
		if(args.length < 1) {
			System.err.println("usage: FastDfsStandIn <store folder> [tracker port] [storage port]");
			System.exit(2);
		}
		int trackerPort = args.length > 1 ? Integer.parseInt(args[1]) : 22122;
		int storagePort = args.length > 2 ? Integer.parseInt(args[2]) : 23000;
		new FastDfsStandIn(new File(args[0]), trackerPort, storagePort).start();
		System.out.println("FastDFS stand-in: tracker " + IP + ":" + trackerPort + ", storage " + IP + ":" + storagePort);
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		new File(store, "data").mkdirs();
		tracker = listen(trackerPort, true);
		storage = listen(storagePort, false);
	}

	public void stop() throws IOException {
		tracker.close();
		storage.close();
	}

	private ServerSocket listen(int port, final boolean isTracker) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(IP), port));
		daemon(new Runnable() {
			public void run() {
				try {
					while(true) {
						final Socket sock = server.accept();
						daemon(new Runnable() {
							public void run() {
								serve(sock, isTracker);
							}
						});
					}
				} catch(IOException e) {
					logger.info("stand-in: port " + server.getLocalPort() + " closed");
				}
			}
		});
		return server;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Answers one connection's requests until QUIT or close. */
	private void serve(Socket sock, boolean isTracker) {
		try {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			byte[] header = new byte[10];
			while(true) {
				in.readFully(header);
				byte cmd = header[8];
				if(cmd == ProtoCommon.FDFS_PROTO_CMD_QUIT) {
					break;
				}
				byte[] body = new byte[(int) ProtoCommon.buff2long(header, 0)];
				in.readFully(body);
				byte[] answer = new byte[0];
				byte status = 0;
				try {
					if(cmd != ProtoCommon.FDFS_PROTO_CMD_ACTIVE_TEST) {
						answer = isTracker ? tracker(cmd, body) : storage(cmd, body);
					}
				} catch(Status e) {
					status = e.errno;
				}
				out.write(ProtoCommon.packHeader(ProtoCommon.TRACKER_PROTO_CMD_RESP, answer.length, status));
				out.write(answer);
				out.flush();
			}
		} catch(IOException e) {
			// the client closed the connection
		} finally {
			try {
				sock.close();
			} catch(IOException e) {
			}
		}
	}

	private byte[] tracker(byte cmd, byte[] body) throws Status, IOException {
		switch(cmd) {
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_STORE_WITH_GROUP_ONE:
			group(body, 0);
			// falls through: the same answer once the group is known
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_STORE_WITHOUT_GROUP_ONE:
			// The copy adds one zero byte, the store path index, so uploads always go to store
			// path 0, where a real tracker can name another store path.
			return Arrays.copyOf(storageAddress(), ProtoCommon.TRACKER_QUERY_STORAGE_STORE_BODY_LEN);
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_FETCH_ONE:
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_UPDATE:
			group(body, 0);
			return storageAddress();
		case ProtoCommon.TRACKER_PROTO_CMD_SERVER_LIST_GROUP:
			byte[] g = new byte[StructGroupStat.getFieldsTotalSize()];
			str(g, 0, GROUP);
			put(g, 17, store.getTotalSpace() >> 20);
			put(g, 25, store.getUsableSpace() >> 20);
			put(g, 41, 1);
			put(g, 49, storagePort);
			put(g, 65, 1);
			put(g, 81, 1);
			put(g, 89, 256);
			return g;
		case ProtoCommon.TRACKER_PROTO_CMD_SERVER_LIST_STORAGE:
			group(body, 0);
			synchronized(stat) {
				byte[] s = stat.clone();
				put(s, 199, store.getTotalSpace() >> 20);
				put(s, 207, store.getUsableSpace() >> 20);
				put(s, 603, System.currentTimeMillis() / 1000);
				return s;
			}
		default:
			throw new Status(ProtoCommon.ERR_NO_EINVAL);
		}
	}

	/** group(16) ip(15) port(8) of the one storage */
	private byte[] storageAddress() throws IOException {
		byte[] a = new byte[ProtoCommon.TRACKER_QUERY_STORAGE_FETCH_BODY_LEN];
		str(a, 0, GROUP);
		str(a, 16, IP);
		put(a, 31, storagePort);
		return a;
	}

	private byte[] storage(byte cmd, byte[] body) throws Status, IOException {
		int counter = cmd == ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_FILE || cmd == ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_APPENDER_FILE ? UPLOAD
				: cmd == ProtoCommon.STORAGE_PROTO_CMD_MODIFY_FILE ? MODIFY
				: cmd == ProtoCommon.STORAGE_PROTO_CMD_SET_METADATA ? SET_META
				: cmd == ProtoCommon.STORAGE_PROTO_CMD_DELETE_FILE ? DELETE
				: cmd == ProtoCommon.STORAGE_PROTO_CMD_DOWNLOAD_FILE ? DOWNLOAD : -1;
		if(counter > 0) {
			add(counter, 1);
		}
		byte[] answer = storageOp(cmd, body);
		if(counter > 0) {
			add(counter + 8, 1);
		}
		return answer;
	}

	private byte[] storageOp(byte cmd, byte[] body) throws Status, IOException {
		switch(cmd) {
		case ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_FILE:
		case ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_APPENDER_FILE: {
			long size = ProtoCommon.buff2long(body, 1);
			String ext = new String(body, 9, ProtoCommon.FDFS_FILE_EXT_NAME_MAX_LEN, CHARSET).trim();
			byte[] data = Arrays.copyOfRange(body, 15, body.length);
			String name = newName(size, data, ext, cmd == ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_APPENDER_FILE);
			File f = file(name);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), data);
			add(UPLOAD_BYTES, size);
			add(UPLOAD_BYTES + 8, size);
			sourceUpdated();
			byte[] answer = new byte[16];
			str(answer, 0, GROUP);
			return concat(answer, name.getBytes(CHARSET));
		}
		case ProtoCommon.STORAGE_PROTO_CMD_SET_METADATA: {
			int nameLen = (int) ProtoCommon.buff2long(body, 0);
			int metaLen = (int) ProtoCommon.buff2long(body, 8);
			group(body, 17);
			File f = existing(new String(body, 33, nameLen, CHARSET));
			// the library only overwrites (flag 79): the metadata text is kept beside the file
			Files.write(new File(f.getPath() + "-m").toPath(), Arrays.copyOfRange(body, 33 + nameLen, 33 + nameLen + metaLen));
			return new byte[0];
		}
		case ProtoCommon.STORAGE_PROTO_CMD_DOWNLOAD_FILE: {
			long offset = ProtoCommon.buff2long(body, 0);
			long count = ProtoCommon.buff2long(body, 8);
			group(body, 16);
			byte[] data = Files.readAllBytes(existing(new String(body, 32, body.length - 32, CHARSET)).toPath());
			if(offset > data.length) {
				throw new Status(ProtoCommon.ERR_NO_EINVAL);
			}
			data = Arrays.copyOfRange(data, (int) offset, count == 0 ? data.length : (int) Math.min(data.length, offset + count));
			add(DOWNLOAD_BYTES, data.length);
			add(DOWNLOAD_BYTES + 8, data.length);
			return data;
		}
		case ProtoCommon.STORAGE_PROTO_CMD_DELETE_FILE: {
			group(body, 0);
			File f = existing(new String(body, 16, body.length - 16, CHARSET));
			new File(f.getPath() + "-m").delete();
			if(!f.delete()) {
				throw new Status(ProtoCommon.ERR_NO_EIO);
			}
			return new byte[0];
		}
		case ProtoCommon.STORAGE_PROTO_CMD_QUERY_FILE_INFO: {
			String name = new String(body, 16, body.length - 16, CHARSET);
			group(body, 0);
			File f = existing(name);
			byte[] info = base64.decodeAuto(name.substring(10, 10 + ProtoCommon.FDFS_FILENAME_BASE64_LENGTH));
			byte[] answer = new byte[40];
			put(answer, 0, f.length());
			put(answer, 8, ProtoCommon.buff2int(info, 4) & 0xFFFFFFFFL);
			put(answer, 16, ProtoCommon.buff2int(info, 16) & 0xFFFFFFFFL);
			str(answer, 24, ProtoCommon.getIpAddress(info, 0));
			return answer;
		}
		case ProtoCommon.STORAGE_PROTO_CMD_MODIFY_FILE: {
			int nameLen = (int) ProtoCommon.buff2long(body, 0);
			long offset = ProtoCommon.buff2long(body, 8);
			long size = ProtoCommon.buff2long(body, 16);
			String name = new String(body, 24, nameLen, CHARSET);
			File f = existing(name);
			long nameSize = ProtoCommon.buff2long(base64.decodeAuto(name.substring(10, 10 + ProtoCommon.FDFS_FILENAME_BASE64_LENGTH)), 8);
			if((nameSize & ProtoCommon.APPENDER_FILE_SIZE) == 0 || offset > f.length()) {
				throw new Status(ProtoCommon.ERR_NO_EINVAL);
			}
			RandomAccessFile raf = new RandomAccessFile(f, "rw");
			try {
				raf.seek(offset);
				raf.write(body, 24 + nameLen, (int) size);
			} finally {
				raf.close();
			}
			sourceUpdated();
			return new byte[0];
		}
		default:
			throw new Status(ProtoCommon.ERR_NO_EINVAL);
		}
	}

	/** "M00/XX/YY/" + base64 of ip, time, size, crc32 + random chars, "." and ext: 44 chars */
	private String newName(long size, byte[] data, String ext, boolean appender) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(data);
		byte[] info = new byte[20];
		System.arraycopy(InetAddress.getByName(IP).getAddress(), 0, info, 0, 4);
		System.arraycopy(ProtoCommon.long2buff(System.currentTimeMillis() / 1000), 4, info, 4, 4);
		put(info, 8, appender ? size | ProtoCommon.APPENDER_FILE_SIZE : size);
		System.arraycopy(ProtoCommon.long2buff(crc.getValue()), 4, info, 16, 4);
		StringBuilder name = new StringBuilder(String.format("M00/%02X/%02X/", random.nextInt(256), random.nextInt(256)));
		name.append(base64.encode(info).substring(0, ProtoCommon.FDFS_FILENAME_BASE64_LENGTH));
		for(int i = ext.isEmpty() ? -1 : ext.length(); i < ProtoCommon.FDFS_FILE_EXT_NAME_MAX_LEN; i++) {
			name.append(NAME_CHARS.charAt(random.nextInt(NAME_CHARS.length())));
		}
		return ext.isEmpty() ? name.toString() : name + "." + ext;
	}

	/** The group name at offset, which must be this storage's group. */
	private static void group(byte[] body, int offset) throws Status, IOException {
		if(!GROUP.equals(new String(body, offset, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN, CHARSET).trim())) {
			throw new Status(ProtoCommon.ERR_NO_ENOENT);
		}
	}

	/** M00/XX/YY/name is kept at <store>/data/XX/YY/name */
	private File file(String name) {
		return new File(new File(store, "data"), name.substring(4));
	}

	private File existing(String name) throws Status {
		// Only store path M00 exists here, so a name under another store path, which a real
		// storage with several store paths can hold, is answered as not found.
		File f = name.startsWith("M00/") ? file(name) : null;
		if(f == null || !f.isFile()) {
			throw new Status(ProtoCommon.ERR_NO_ENOENT);
		}
		return f;
	}

	private void sourceUpdated() {
		synchronized(stat) {
			put(stat, LAST_SOURCE_UPDATE, System.currentTimeMillis() / 1000);
		}
	}

	private void add(int offset, long n) {
		synchronized(stat) {
			put(stat, offset, ProtoCommon.buff2long(stat, offset) + n);
		}
	}

	private static void put(byte[] b, int offset, long value) {
		System.arraycopy(ProtoCommon.long2buff(value), 0, b, offset, 8);
	}

	private static void str(byte[] b, int offset, String s) {
		byte[] bytes = s.getBytes();
		System.arraycopy(bytes, 0, b, offset, bytes.length);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
