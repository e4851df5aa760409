/*
 * Keeps file text in memory in front of plain disk reads and writes, dropping least recently used
 * entries when the entry count or estimated byte total goes over its limits. storeFile writes to
 * disk and then caches the written text. fetchFile serves from the cache, rereading the file when
 * it is uncached or newer on disk than the cached copy, and removeFile drops the entry and deletes
 * the file. The key map and the recency list are shared state, changed only while holding the lock
 * on the map. When distinct read and write prefixes are set, keys under the write prefix are
 * rewritten to the read prefix.
 */
package com.torneno.ap2.p.mini.services.body;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MRUFileCache {

	/**
	 * Snapshot of one file: its path, the modification time taken when it was loaded or written,
	 * and its full text.
	 */
	class FileEntry { 
		
		/**
		 * Size is estimated at two bytes per Java char, so 5 characters count as 10 bytes; the
		 * real size on disk is not used.
		 */
		private static final long BYTES_PER_CHAR = 2;	// 2*8 is sizeof(char)
		
		private String _name;
		private long _lastmodified;
		private String _contents;
		
		public FileEntry(String name_, long last_, String data_){
			_name = name_;
			_lastmodified = last_;
			_contents = data_;
		}
		
		public String getName() {
			return _name;
		}

		public long getLastModified() {
			return _lastmodified;
		}

		public String getContents() {
			return _contents;
		}

		public long getContentSizeInBytes() {
			return _contents.length()*BYTES_PER_CHAR;
		}
		
	}
	
	/**
	 * _cache maps a key to its FileEntry, and _mrulist holds the same keys with the most recently
	 * used first; every change to either happens inside synchronized (_cache) so the two stay in
	 * step.
	 */
	private Map _cache;
	private LinkedList _mrulist;
	private int _cacheMaxCount;
	private long _cacheMaxBytes;
	private boolean _isPrependOn = false;
	private String _readPrepend;
	private String _writePrepend;
	private int _writePrependLength;
	
	public MRUFileCache(int maxCount_, long maxBytes_) {
		this(maxCount_, maxBytes_, null, null);
	}
	
	public MRUFileCache(int maxCount_, long maxBytes_, String writePrepend_, String readPrepend_) {
		_cache = new HashMap();
		_mrulist = new LinkedList();
		_cacheMaxCount = maxCount_;
		_cacheMaxBytes = maxBytes_;
		
		// Prefix rewriting turns on only when both prefixes are given and differ; otherwise every
		// key is the raw path.
		if( readPrepend_ != null && writePrepend_ != null && !readPrepend_.equals(writePrepend_)) {
			_isPrependOn = true;
			_readPrepend = readPrepend_;			
			_writePrepend = writePrepend_;
			_writePrependLength = _writePrepend.length();			
		}

		if( LOG.isDebugEnabled() ) {
			LOG.debug("MRUFileCache created. max count=" + _cacheMaxCount + ", max bytes = " + _cacheMaxBytes + ", prepend is " + (_isPrependOn ? "on" : "off")); 
			if( _isPrependOn ) {
				LOG.debug("MRUFileCache prepend settings. write = \"" + _writePrepend + "\" read = \"" + _readPrepend + "\"");
			}
		}
	}
	
	/**
	 * Writes the file and caches its contents under the read-prepended key,
	 * unless the contents exceed the cache byte limit.
	 */
public void storeFile(String fname_, String contents_) throws IOException {
	     
		FileEntry fe = writeFile(fname_, contents_);
		     
	    // Contents too large for the whole byte budget are written to disk but not cached; with a
	    // 60-byte limit, 31 characters count as 62 bytes and are skipped.
	    if(_cacheMaxBytes  < fe.getContentSizeInBytes())  {        
	    	return;         
	    } 
	     
	    // The key is the prefix-rewritten path, so a file stored under the write prefix is found
	    // later when fetched by its read-prefixed path.
	    String key = handlePrepend(fname_);
	    if(! isCached(key) ) {              
	    	synchronized (_cache) {
	    		_cache.put(key, fe);                 
	    		_mrulist.remove(key);
	    		_mrulist.addFirst(key);         
	    	}         
	    	// A newly added key can push the count or byte total over the limits, so rightsize
	    	// trims after insertion and takes the lock itself.
	    	rightsize();         
	    } else {             
	    	synchronized (_cache) {
	    		_cache.put(key, fe);                 
	    	}     
	        synchronized (_cache) {
	        	_mrulist.remove(key);                 
	        	_mrulist.addFirst(key);         
	        }         
	    }    
	}

	/**
	 * The uncached branch reads the disk before locking. The cached branch fetches the entry again
	 * under the lock and treats a missing entry as one to reload, since it may have been evicted
	 * after isCached returned.
	 */
	public String fetchFile(String fname_) throws FileNotFoundException, IOException {         
		
		String key = handlePrepend(fname_);         
		FileEntry cached;
		if(! isCached(key) ) {             
			FileEntry fe = readFile(fname_);
			synchronized (_cache) {
				_cache.put(key, fe);                 
				_mrulist.remove(key);
				_mrulist.addFirst(key);             
			}            
			rightsize();         
			return fe.getContents();
			
		} else {  
		    File file = new File(fname_);             
		     
		    // if file has been modified, or the entry is gone, updated from FileSystem             
		    boolean added;
		    synchronized (_cache) {
		    	cached = (FileEntry)_cache.get(key);
		    	added = cached == null;
		    	// File.lastModified returns 0 for a missing file, so a deleted file is still
		    	// served from its cached copy.
		    	if( added || file.lastModified() > cached.getLastModified() ) {
		    		cached = readFile(fname_);
		    		_cache.put(key, cached);
		    	}
		    	_mrulist.remove(key);                 
		    	_mrulist.addFirst(key);             
		    }
		    if( added ) {
		    	rightsize();
		    }
		}           
	    
		return cached.getContents();    
	}
	 
	/**
	 * The key is prefix-rewritten while the delete uses the raw path, the same split between key
	 * and path that storeFile and fetchFile use.
	 */
	public void removeFile(String fname_) {
	    String key = handlePrepend(fname_);
	    
	    synchronized (_cache) {
	   	    _mrulist.remove(key);
	   	    _cache.remove(key);
	    }
	   
	    deleteFile(fname_);
	}
	
	/**
	 * Reads the map without the lock, so callers that act on the answer must recheck under the
	 * lock, as fetchFile does.
	 */
	private boolean isCached(String key_)
	{
		return _cache.containsKey(key_);
	}
	
	
	/**
	 * Removes at most one entry per call for the count limit, then sums the estimated bytes and
	 * drops entries from the least recently used end until the total fits. With a 60-byte limit,
	 * three 10-character entries total 60 and all stay. A fourth brings the total to 80, the
	 * oldest is dropped, and 60 remains.
	 */
	private void rightsize() {     
		synchronized (_cache) {
			if( _mrulist.size() > _cacheMaxCount ) {             
				_cache.remove(_mrulist.getLast());             
				_mrulist.removeLast();         
			}
			
			long bytes = 0;         
			
			for (final Iterator it = _mrulist.iterator(); it.hasNext();) {             
				String fname = (String) it.next();             
				FileEntry fe = (FileEntry)_cache.get(fname);             
				
				bytes += fe.getContentSizeInBytes();         
			}         
			
			// evict least recently used entries until under the byte limit
			while(  bytes > _cacheMaxBytes ) {             
				String fname = (String) _mrulist.getLast();             
				FileEntry fe = (FileEntry)_cache.get(fname);             
				
				bytes -= fe.getContentSizeInBytes();  
				_cache.remove(_mrulist.getLast());                 
	        	_mrulist.removeLast();         
			}
		}
	}     
	
	
	/**
	 * Reads the whole file in 4096-char chunks and stamps it with the file's modification time; a
	 * missing file makes the FileReader constructor throw FileNotFoundException.
	 */
	private MRUFileCache.FileEntry readFile(String fname_)
		throws FileNotFoundException, IOException
	{
	  File f = new File(fname_);
	  
	  String line;
	  StringBuilder filecontents = new StringBuilder();
	  FileReader fr = null;
	  BufferedReader br = null;
	  
	  try
	  {
	    fr = new FileReader(f);
	    br = new BufferedReader(fr);
	 
	    // read keeps line terminators, so a file holding "a\nb" is cached as "a\nb".
	    char[] buf = new char[4096];
	    int n;
	    while ((n = br.read(buf)) != -1)
	      filecontents.append(buf, 0, n);
	  }
	  finally
	  {
	    if (br != null) 
	      br.close();
	    if (fr != null)
	      fr.close();
	  }
	  
	  return new MRUFileCache.FileEntry(fname_,f.lastModified(), filecontents.toString());
	}
	
	/**
	 * Creates any missing parent directories and the file, then overwrites it entirely. The entry
	 * records the modification time after writing, so a following fetchFile does not see the file
	 * as newer.
	 */
	private FileEntry writeFile(String fname_, String contents_) 
		throws IOException
	{     
		File f = new File(fname_);             
	    
		if( !f.exists() ) { 
	    	File dir = f.getParentFile();
	    	if( !dir.exists() ) {
	    		dir.mkdirs();                 
		    }
	    	
	    	f.createNewFile();             
	    }              
	    
	    FileWriter fw = null;        
	    BufferedWriter bw = null;         
	    try         {            
	    	fw = new FileWriter(f);             
	    	bw = new BufferedWriter(fw);             
	    	bw.write(contents_);         
	    } finally {            
	    	if( bw != null) bw.close();             
	    	if( fw != null) fw.close();         
	    }                  
	    
		return new FileEntry(fname_, f.lastModified(), contents_);
	}
	 
	private void deleteFile(String fname_) {
	    File f = new File(fname_);
	    f.delete();
	}
 
	/**
	 * Prints each entry's name, modification time and estimated bytes in recency order, most
	 * recent first.
	 */
	public void printList() {
     
		for(int i = 0; i < _mrulist.size(); i++) {       
			FileEntry fe = null;
			
			synchronized (_cache) {
				fe = (MRUFileCache.FileEntry)_cache.get(_mrulist.get(i));         
			} 
			         
			System.out.println("item " + i);    	     
			System.out.println("\tname=" + fe.getName());         
			System.out.println("\tlast modified=" + fe.getLastModified());   
			System.out.println("\tbytes=" + fe.getContentSizeInBytes());     
		}    
	}
	
    private void printKeys()
    {
		Set keySet = _cache.keySet();
		Iterator it = keySet.iterator();
	 
		while (it.hasNext())
		{
	    	  String k = it.next().toString();
	    	  System.out.println("Key: " + k);
		}
    }
    

	/**
	 * Swaps a leading write prefix for the read prefix: with write prefix W/ and read prefix R/,
	 * W/2.mws becomes R/2.mws, while R/2.mws and other paths stay unchanged.
	 */
	private String handlePrepend(String rawFilename_) {
	     
		if( !_isPrependOn ) {             
			return rawFilename_;         
		}         
		
	    if( rawFilename_ == null ) {            
	    	return rawFilename_;         
	    }     
	     
	    if( !rawFilename_.startsWith(_writePrepend) ) { 
	    	return rawFilename_;         
	    }         
	    
	    StringBuilder sb = new StringBuilder();                  
	    sb.append(_readPrepend);         
	    sb.append(rawFilename_.substring(_writePrependLength));     
	     
	    return sb.toString();    
	}
		
	/**
	 * Console demo using a 5-entry, 60-byte cache with distinct write and read prefixes, printing
	 * the list and keys after each call.
	 */
	public static void main(String[] args_) throws Exception {

		MRUFileCache mfc = new MRUFileCache(5, 60, "c:\\mws_test\\write\\", "c:\\mws_test\\read\\");
		
		prependTest(mfc);
	}
	
	private static void prependTest(MRUFileCache mfc_) throws Exception {
		
		System.out.println("******************************************************************");
		System.out.println("Store file 1 in write");
		mfc_.storeFile("c:\\mws_test\\write\\1.mws", "12345");
		mfc_.printList();
		mfc_.printKeys();
		
		System.out.println("******************************************************************");
		System.out.println("Store file 2 in write");
		mfc_.storeFile("c:\\mws_test\\write\\2.mws", "12345");
		mfc_.printList();
		mfc_.printKeys();
		
		System.out.println("******************************************************************");
		System.out.println("Store file 2 in read");
		mfc_.storeFile("c:\\mws_test\\read\\2.mws", "12345");
		mfc_.printList();
		mfc_.printKeys();
		
		System.out.println("******************************************************************");
		System.out.println("Read file 2 from read");
		mfc_.fetchFile("c:\\mws_test\\read\\2.mws");
		mfc_.printList();
		mfc_.printKeys();
		
		System.out.println("******************************************************************");
		System.out.println("Wtore file 1 in read");
		mfc_.storeFile("c:\\mws_test\\read\\1.mws", "12345");
		mfc_.printList();
		mfc_.printKeys();
		
		System.out.println("******************************************************************");
		System.out.println("Read file 1 from read");
		mfc_.fetchFile("c:\\mws_test\\write\\1.mws");
		mfc_.printList();
		mfc_.printKeys();
		
		System.out.println("******************************************************************");
		System.out.println("Store file 3 in write");
		mfc_.storeFile("c:\\mws_test\\write\\3.mws", "12345");    
		mfc_.printList();
		mfc_.printKeys();
		
		System.out.println("******************************************************************");
		System.out.println("Read file 3 from read");
		mfc_.fetchFile("c:\\mws_test\\read\\3.mws");
		mfc_.printList();
		mfc_.printKeys();
	}
	
    /**
     * These static fields are set when the class loads, before any constructor that logs through
     * LOG can run.
     */
    private static final String LOG_NAME = MRUFileCache.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

}
