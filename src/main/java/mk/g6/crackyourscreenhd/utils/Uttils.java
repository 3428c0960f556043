/*
 * Extracts a zip stream into a destination folder and copies each entry's bytes through a 4 KB
 * buffer. Entry paths are resolved canonically against the folder, and existing files are
 * replaced. I/O errors are printed and the method returns normally.
 */
package mk.g6.crackyourscreenhd.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Uttils {

	public static void unzip(InputStream src, String dest) {
		// The trailing slash lets dest plus the entry name form a path, so "out" and "a/b.png"
		// give "out/a/b.png".
		if(!dest.endsWith("/"))
		dest+="/";
		
		try {
			ZipEntry entry;
			ZipInputStream zipInputStream = new ZipInputStream(
					new BufferedInputStream(src));
			// The appended separator stops a sibling such as "out2" from passing the prefix test
			// for "out".
			String destPath = new File(dest).getCanonicalPath() + File.separator;
			while ((entry = zipInputStream.getNextEntry()) != null) {
				String zipName = entry.getName();

				final File file = new File(dest + zipName);

				// Skip entries that would be written outside the destination folder
				if (!(file.getCanonicalPath() + File.separator).startsWith(destPath)) {
					continue;
				}

				// An old file is deleted first so the new content replaces it; existing folders
				// are kept and reused.
				if (file.exists() && file.isFile()) {
					file.delete();
				}

				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// A file's folder is made here too, as an archive need not list its folders.
					file.getParentFile().mkdirs();
					int size;
					byte[] buffer = new byte[4096];
					FileOutputStream fileOutputStream = new FileOutputStream(
							file);
					BufferedOutputStream bufferOut = new BufferedOutputStream(
							fileOutputStream, buffer.length);
					// read returns -1 at the end of the current entry, not of the archive, so this
					// loop copies one entry; getNextEntry then moves to the next one.
					while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
						bufferOut.write(buffer, 0, size);
					}
					bufferOut.flush();
					bufferOut.close();
				}
			}
			zipInputStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
