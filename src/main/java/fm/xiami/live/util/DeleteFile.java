package fm.xiami.live.util;

import java.io.File;

/**
 * 删除文件夹及其中所有内容
 */
public class DeleteFile {

	public static void delFolder(String folderPath) {
		delete(new File(folderPath));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
