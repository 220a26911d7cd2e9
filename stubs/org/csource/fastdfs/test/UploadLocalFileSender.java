// Stand-in for the FastDFS client's test helper UploadLocalFileSender, which no served jar holds:
// an UploadCallback that sends one local file's bytes.
package org.csource.fastdfs.test;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.csource.fastdfs.UploadCallback;

public class UploadLocalFileSender implements UploadCallback {

	private String localFileName;

	public UploadLocalFileSender(String localFileName) {
		this.localFileName = localFileName;
	}

	/**
	 * Writes the whole local file to out; 0 means success.
	 */
	public int send(OutputStream out) throws IOException {
		FileInputStream fis = new FileInputStream(localFileName);
		try {
			byte[] buff = new byte[64 * 1024];
			int n;
			while((n = fis.read(buff)) >= 0) {
				out.write(buff, 0, n);
			}
		} finally {
			fis.close();
		}
		return 0;
	}
}
