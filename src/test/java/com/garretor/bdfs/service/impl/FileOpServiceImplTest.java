package com.garretor.bdfs.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.csource.fastdfs.FileInfo;
import org.csource.fastdfs.ProtoCommon;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garretor.bdfs.StandInTestBase;
import com.garretor.bdfs.TTest;

/**
 * FileOpServiceImpl against the FastDFS stand-in.
 */
public class FileOpServiceImplTest extends StandInTestBase {

	/**
	 * A well-formed group1 id that is never uploaded, used to reach the not-found paths of
	 * download and delete.
	 */
	private static final String MISSING = "group1/M00/00/00/fwAAAWsdEB4AAAAAAAAAB7yEaJMnzo.txt";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes one test-class instance per test method, so no test sees service state left by
	 * another.
	 */
	private FileOpServiceImpl fileOp = new FileOpServiceImpl();

	/**
	 * Writes the content as UTF-8 into a new file in the per-test temporary folder and returns its
	 * path; newFile throws if the name already exists there, so each name is used once per test.
	 */
	private String localFile(String name, String content) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void uploadStoresTheBytes() throws Exception {
		// The extension goes in as TXT and the name comes back ending in .txt, since the extension
		// reaches the store in lower case; result[0] is the group and result[1] the remote name,
		// joined with a slash into the id that downLoad takes.
		String[] result = fileOp.upLoadFile("raw bytes".getBytes(), "TXT");
		assertEquals("group1", result[0]);
		assertTrue(result[1].endsWith(".txt"));
		assertEquals("raw bytes", new String(fileOp.downLoad(result[0] + "/" + result[1])));

		String path = localFile("a.txt", "from a file");
		String id = fileOp.uploadFileByFileName(path);
		assertEquals("from a file", new String(fileOp.downLoad(id)));
		// the stand-in keeps the metadata beside the file
		byte[] meta = Files.readAllBytes(new File(stored(id).getPath() + "-m").toPath());
		// The stored metadata is a single pair, fileName and the local path joined by the
		// protocol's field separator, so uploadFileByFileName sends exactly that pair.
		assertEquals("fileName" + ProtoCommon.FDFS_FIELD_SEPERATOR + path, new String(meta, "UTF-8"));

		String streamId = fileOp.uploadStream(new ByteArrayInputStream("streamed".getBytes()), "bin");
		assertEquals("streamed", new String(fileOp.downLoad(streamId)));
	}

	@Test
	public void batchUploadKeepsInputOrder() throws Exception {
		String a = localFile("a.txt", "first");
		String b = localFile("b.jpeg", "second");
		// Two files with different extensions show that ids come back in input order and each
		// keeps its own extension.
		List<String> ids = fileOp.uploadFileByList(Arrays.asList(a, b));
		assertEquals("first", new String(fileOp.downLoad(ids.get(0))));
		assertEquals("second", new String(fileOp.downLoad(ids.get(1))));
		assertTrue(ids.get(1).endsWith(".jpeg"));

		Map<Object, String> map = new LinkedHashMap<Object, String>();
		map.put("a", a);
		map.put("b", b);
		// uploadFileByMap replaces each map value, a local path, with the uploaded file's id, and
		// the map.get downloads below rely on that.
		fileOp.uploadFileByMap(map);
		assertEquals("first", new String(fileOp.downLoad(map.get("a"))));
		assertEquals("second", new String(fileOp.downLoad(map.get("b"))));
	}

	@Test
	public void downloadGivesTheStoredBytes() throws Exception {
		String[] result = fileOp.upLoadFile("stored".getBytes(), "txt");
		String id = result[0] + "/" + result[1];
		assertEquals("stored", new String(fileOp.downLoad(id)));
		assertEquals("stored", new String(fileOp.downLoadFileByGroupName(result[0], result[1])));
		File local = new File(tmp.getRoot(), "copy.txt");
		// downloadFile returns 0 on success and writes the bytes to the given local path.
		assertEquals(0, fileOp.downloadFile(id, local.getPath()));
		assertEquals("stored", new String(Files.readAllBytes(local.toPath())));
	}

	@Test
	public void batchDownloadKeepsPositionsWithAnEmptyArray() throws Exception {
		String one = fileOp.uploadStream(new ByteArrayInputStream("one".getBytes()), "txt");
		String two = fileOp.uploadStream(new ByteArrayInputStream("two".getBytes()), "txt");
		// The missing id sits between two real ones, so a failed download must give an empty array
		// at its own position without shifting or dropping the entries after it.
		List<byte[]> files = fileOp.batchDownLoad(Arrays.asList(one, MISSING, two));
		assertEquals("one", new String(files.get(0)));
		assertEquals(0, files.get(1).length);
		assertEquals("two", new String(files.get(2)));
	}

	@Test
	public void fileInfoAndExistence() throws Exception {
		// The create time has whole-second precision, so the start time is rounded down to a whole
		// second first, e.g. 1700000000789 ms becomes 1700000000000.
		long before = System.currentTimeMillis() / 1000 * 1000;
		String[] result = fileOp.upLoadFile("twelve bytes".getBytes(), "txt");
		String id = result[0] + "/" + result[1];
		for(FileInfo info : new FileInfo[]{fileOp.queryFileInfoById(id), fileOp.queryFileInfoByName(result[0], result[1])}) {
			assertEquals(12, info.getFileSize());
			assertEquals("127.0.0.1", info.getSourceIpAddr());
			assertTrue(info.getCreateTimestamp().getTime() >= before);
		}
		assertTrue(fileOp.fileIsExist(id));
		fileOp.deleteFile(id);
		assertFalse(fileOp.fileIsExist(id));
	}

	@Test
	public void deleteRemovesTheFileAndIsFalseForAMissingOne() throws Exception {
		String id = fileOp.uploadStream(new ByteArrayInputStream("doomed".getBytes()), "txt");
		assertTrue(stored(id).exists());
		assertTrue(fileOp.deleteFile(id));
		assertFalse(stored(id).exists());
		assertFalse(fileOp.deleteFile(id));
	}

	@Test
	public void batchDeleteReturnsTheIdsNotDeleted() throws Exception {
		String id = fileOp.uploadStream(new ByteArrayInputStream("doomed".getBytes()), "txt");
		// Only the ids that could not be deleted come back, while the real one is removed from
		// disk.
		assertEquals(Collections.singletonList(MISSING), fileOp.batchDeleteFile(Arrays.asList(id, MISSING)));
		assertFalse(stored(id).exists());
	}

	@Test
	public void httpAddressWithAndWithoutToken() throws Exception {
		String id = fileOp.uploadStream(new ByteArrayInputStream("web".getBytes()), "txt");
		// The classpath bdfs.conf has the token switched off, so the link is only the configured
		// HTTP address followed by the id.
		assertEquals("http://127.0.0.1:8080/" + id, fileOp.httpDownLoadString(id));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// downLoadHttp prints the link to System.err, so the stream is swapped for a buffer and
		// restored in finally even if the call throws.
		System.setErr(new PrintStream(printed, true));
		try {
			new TTest().downLoadHttp(id);
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("file url: http://127.0.0.1:8080/" + id));

		// a bdfs.conf in the working directory wins over the one on the classpath
		File conf = new File("bdfs.conf");
		String text = new String(Files.readAllBytes(new File(getClass().getResource("/bdfs.conf").toURI()).toPath()), "UTF-8");
		// The token-on copy is made by text replacement of the classpath file, so the searched
		// lines must match it exactly, spacing included; otherwise replace changes nothing and the
		// token assertion fails.
		Files.write(conf.toPath(), text.replace("http.anti_steal_token = no", "http.anti_steal_token = yes").getBytes("UTF-8"));
		try {
			String url = fileOp.httpDownLoadString(id);
			// The service chooses ts, so it is read back from the URL and the expected token is
			// recomputed with ProtoCommon.getToken using the same ts and secret key.
			int ts = Integer.parseInt(url.substring(url.indexOf("&ts=") + 4));
			assertEquals("http://127.0.0.1:8080/" + id + "?token=" + ProtoCommon.getToken(id, ts, "FastDFS1234567890") + "&ts=" + ts, url);
			// a token that cannot be made fails the call instead of giving a bare link
			Files.write(conf.toPath(), text.replace("http.anti_steal_token = no", "http.anti_steal_token = yes")
					.replace("http.secret_key = FastDFS1234567890", "").getBytes("UTF-8"));
			try {
				fileOp.httpDownLoadString(id);
				fail("no secret key");
			} catch(Exception e) {
			}
		} finally {
			// Deleting the working-directory copy keeps the token setting from leaking into later
			// tests.
			conf.delete();
		}
	}

	@Test
	public void appenderUploadsStoreTheBytes() throws Exception {
		// Takes a local path and an upper-case extension and returns group and name separately,
		// like upLoadFile.
		String[] result = fileOp.uploadAppenderFile(localFile("a.txt", "by name"), "TXT");
		assertEquals("by name", new String(fileOp.downLoadFileByGroupName(result[0], result[1])));
		String byPath = fileOp.upLoadAppendFileByFilePath(localFile("b.dat", "by path"));
		assertEquals("by path", new String(fileOp.downLoad(byPath)));
		assertEquals(7, fileOp.queryFileInfoById(byPath).getFileSize());
		String byStream = fileOp.upLoadAppedFileByFileStream(new ByteArrayInputStream("by stream".getBytes()), "dat");
		assertEquals("by stream", new String(fileOp.downLoad(byStream)));
		String byBytes = fileOp.upLoadAppedByFileByteArray("by bytes".getBytes(), "dat");
		assertEquals("by bytes", new String(fileOp.downLoad(byBytes)));
		String byText = fileOp.upLoadAppendByFileContentString("by text", "txt");
		assertEquals("by text", new String(fileOp.downLoad(byText)));
	}

	@Test
	public void appenderUploadToANamedGroup() throws Exception {
		String byPath = fileOp.upLoadAppendFileToAppointGroupNameByFilePath("group1", localFile("a.txt", "to group"));
		assertTrue(byPath.startsWith("group1/"));
		assertEquals("to group", new String(fileOp.downLoad(byPath)));
		String byStream = fileOp.upLoadAppedFileToAppointGroupNameByFileStream("group1", new ByteArrayInputStream("streamed".getBytes()), "dat");
		assertEquals("streamed", new String(fileOp.downLoad(byStream)));
		try {
			fileOp.upLoadAppedFileToAppointGroupNameByFileStream("group9", new ByteArrayInputStream("lost".getBytes()), "dat");
			fail("unknown group");
		} catch(Exception e) {
			assertTrue(e.getMessage().contains("errno code: 2"));
		}
	}

	@Test
	public void modifyOverwritesFromOffsetZero() throws Exception {
		// Four appender files of ten digits each, one for each modify variant, so every variant is
		// checked on its own file.
		String[] ids = new String[4];
		for(int i = 0; i < ids.length; i++) {
			ids[i] = fileOp.upLoadAppedByFileByteArray("0123456789".getBytes(), "dat");
		}
		// Each modify writes three bytes at offset 0 and returns 0, and the rest of the file
		// stays: "abc" over "0123456789" gives "abc3456789", with no truncation.
		assertEquals(0, fileOp.modifyByLocalFile(ids[0], localFile("new.txt", "abc")));
		assertEquals(0, fileOp.modifyByFileStream(ids[1], new ByteArrayInputStream("def".getBytes())));
		assertEquals(0, fileOp.ModifyByFileByteArray(ids[2], "ghi".getBytes()));
		assertEquals(0, fileOp.modifyByFileContentString(ids[3], "jkl", "txt"));
		assertEquals("abc3456789", new String(fileOp.downLoad(ids[0])));
		assertEquals("def3456789", new String(fileOp.downLoad(ids[1])));
		assertEquals("ghi3456789", new String(fileOp.downLoad(ids[2])));
		assertEquals("jkl3456789", new String(fileOp.downLoad(ids[3])));
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Fails if the call returns normally; otherwise only the message is compared, exactly, so any
	 * exception type carrying that text passes.
	 */
	private static void assertThrowsMessage(String message, Call call) {
		try {
			call.run();
			fail(message);
		} catch(Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void harmlessMistakesThrowTheCodesOwnMessage() {
		// A blank id counts as empty, and each message names the method that rejected its input.
		assertThrowsMessage("deleteFile:fileId was null or size 0", () -> fileOp.deleteFile(" "));
		assertThrowsMessage("batchDeleteFile:fileId List was null or size 0",
				() -> fileOp.batchDeleteFile(Collections.<String>emptyList()));
		assertThrowsMessage("uploadStream:inputStream List was null or size 0", () -> fileOp.uploadStream(null, "txt"));
		assertThrowsMessage("downloadFile:localFileName was null or size 0", () -> fileOp.downloadFile(MISSING, ""));
	}
}
