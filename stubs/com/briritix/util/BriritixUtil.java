// Stand-in for the maker's library: small helpers for null-safe comparison, copying a file
// and unpacking a zip archive.
package com.briritix.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BriritixUtil {

	/** True when both are null or both are equal strings. */
	public static boolean checkEqualsWhenNull(String a, String b) {
		return Objects.equals(a, b);
	}

	/**
	 * Copies src to dst, replacing dst. The flag is accepted but has no effect: the only caller
	 * passes false.
	 */
	public static void copyFile(String src, String dst, boolean flag) throws IOException {
		Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Unpacks zip into destDir. */
	public static void unZipFile(File zip, String destDir) throws IOException {
		Path root = Paths.get(destDir).toAbsolutePath().normalize();
		Files.createDirectories(root);
		try (InputStream in = Files.newInputStream(zip.toPath());
				ZipInputStream zin = new ZipInputStream(in)) {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				Path out = root.resolve(entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(out);
				} else {
					Files.createDirectories(out.getParent());
					Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
				}
				zin.closeEntry();
			}
		}
	}
}
