package com.alvonex.cataloguefunc;

import com.alvonex.commonfunc.FileSystemClass;

/**
 * Only the content-location struct of the catalogue reader is used by the current code: it is what
 * BaseLibClass.ReadContentInfo returns.
 */
public class CatalogueShowClass {
	/**
	 * Where one content field lies: the shared file, its absolute address and its length in bytes.
	 */
	public static class struCatalogueShowContentInfo {
		public FileSystemClass fp;
		public int Addr;
		public int Len;
	}
}
