/*
 * Writes and reads text files under a base directory, which is the external storage root unless
 * the constructor is given a non-null folder. Two separate write channels live in fields: FileOpen
 * sets a byte stream that truncates its file, and FileOpenW sets a character writer that appends.
 * Each channel must be opened before its save method is called and closed by its own close method.
 * FileRead returns a whole file as UTF-8 text, and copy duplicates a file between absolute paths
 * without using the base directory.
 */
package com.teltario.ctc.tool;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileService {
	private static final boolean DBG = true;
	static final String LogTag = "Percept FileService";
    File sdCard = Environment.getExternalStorageDirectory();
    FileOutputStream fos;
    BufferedWriter bw;

	public FileService(File sdir) {
        if(sdir!=null)
            sdCard = sdir;
    }
    
    public void FileOpen(String Fname) throws IOException {
        File file = new File(sdCard, Fname);
        fos = new FileOutputStream(file);
    }
    
    public void FileOpen(String path,String Fname) throws IOException {
    	// The path is joined to the base by plain string concatenation, so it needs its own
    	// leading separator: a base of /sdcard plus "/logs" gives /sdcard/logs. The folder must
    	// already exist, or opening the stream fails.
    	String fullFolderPath = sdCard.getPath() + path;
        File logFolder = new File(fullFolderPath); 
        File file = new File(logFolder, Fname);
        fos = new FileOutputStream(file);
    }
    
    public void FileOpenW(String path,String Fname) throws IOException {
        Log.i(LogTag,"***--> FileOpenW");
    	String fullFolderPath = sdCard.getPath() + path;
        File logFolder = new File(fullFolderPath); 
        File file = new File(logFolder, Fname);
        // The true flag makes FileWriter append to an existing file instead of truncating it.
        bw = new BufferedWriter(new FileWriter(file,true));
     }
    
    public void FileSaveW(String str)throws IOException {
    	bw.write(str);
    	// Flushing after every write puts each string on disk at once, at the cost of one write to
    	// the file per call.
    	bw.flush();
    }
     
    public void FileCloseW() throws IOException {
    	if(bw!=null) bw.close();
    }
     
    public void FileSave(String s) throws IOException {
        fos.write(s.getBytes());
        fos.flush();
    }

    public void FileClose() throws IOException {
    	if(fos!=null) fos.close();
    }
    
    public String FileRead(String path,String file) throws IOException {

    	File f=null;

    	// A null or blank path reads the file straight from the base directory.
    	if (path==null || path.trim().equals("")) 
    		f = new File(sdCard,file);
    	else{
	    	String fullFolderPath = sdCard.getPath() + path;
	        File logFolder = new File(fullFolderPath); 
	        f = new File(logFolder, file);
    	}
        
    	 FileInputStream inpt=new FileInputStream(f); 
         BufferedInputStream bis = new BufferedInputStream(inpt); 
         bis.mark(4); 
          
         String line=new String(); 
         String temp=new String(); 
          
         BufferedReader input=new BufferedReader(new InputStreamReader(bis,"utf-8")); 
          
          
         try {
             // Every line gets a trailing newline, so the text always ends with one, even if the
             // file does not; an empty file gives "".
             while((temp=input.readLine())!=null) 
                line=line+temp+"\n"; 
         } finally {
             inpt.close(); 
         }
         return line; 
    }

    public void copy(String sourceFile, String destinFile) throws IOException {
        File from = new File(sourceFile);
        File to = new File(destinFile);

        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);

        byte[] buf = new byte[1024];
        int len;

        try {
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the len bytes just read.
            while ((len = in.read(buf)) > 0) {
              out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
    
}
