package util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class InfoWriter {
	/**
	 * Replaces the contents of SearchedPNR.txt in external storage, which is the file
	 * readSearchedPNR reads back. All errors are swallowed.
	 */
	public void writeSearchedPNR(LinkedHashMap<String, PNRStatusInfo>LinkedMapPNR){
		String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath();
		String TxtName = "SearchedPNR.txt";
		try {

			File outFile = new File(directoryName + File.separator + TxtName);
			FileOutputStream fout = new FileOutputStream(outFile);
			ObjectOutputStream oos=new ObjectOutputStream(fout);
			oos.writeObject(LinkedMapPNR);
			oos.flush();
			fout.flush();
			oos.close();
			
		} catch (Exception ex) {
			ex.getMessage();
		}
		
	}
	
	/**
	 * Stores a single String instead of a map, so a later readSearchedPNR falls back to an empty
	 * map.
	 */
	public void writeSearchedPNRFirst(String sample){
		String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath();
		String TxtName = "SearchedPNR.txt";
		try {

			File outFile = new File(directoryName + File.separator + TxtName);
			FileOutputStream fout = new FileOutputStream(outFile);
			ObjectOutputStream oos=new ObjectOutputStream(fout);
			oos.writeObject(sample);
			oos.flush();
			fout.flush();
			oos.close();
			
		} catch (Exception ex) {
			ex.getMessage();
		}
		
	}
}
