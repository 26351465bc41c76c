package util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class InfoReader {

	private static final Set<String> ALLOWED_CLASSES = new HashSet<String>(Arrays.asList(
			"java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
			"java.lang.Short", "java.lang.Byte", "java.lang.Double", "java.lang.Float",
			"java.lang.Boolean", "java.lang.Character", "java.util.ArrayList",
			"java.util.HashMap", "java.util.LinkedHashMap", "java.util.Date"));

	/**
	 * Checks a class name as the serialization stream gives it. Each leading "[" is an array
	 * dimension, and an "L...;" wrapper marks an object element type. For example,
	 * "[Ljava.lang.String;" is reduced to "java.lang.String".
	 */
	private static boolean isAllowedClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		// A single character left after stripping is a primitive element descriptor, such as "I"
		// from "[I".
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		// Every class in Data's own package passes, which covers Data and PNRStatusInfo.
		String own = Data.class.getName();
		String ownPackage = own.substring(0, own.lastIndexOf('.') + 1);
		return ALLOWED_CLASSES.contains(n) || n.startsWith(ownPackage);
	}

	private ObjectInputStream openObjectStream(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				// Each class in the stream is checked before it loads, including field and element
				// types. A rejected class aborts readObject with InvalidClassException.
				if (!isAllowedClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Returns null when the file is missing or cannot be read, because every exception is
	 * swallowed.
	 */
	public LinkedHashMap<String, TrainStatusInfo> readStatusSearchedTrains(){
		LinkedHashMap<String, TrainStatusInfo>linkedTrains=null;
		String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath();
		String TxtName = "liveStatusTrains.txt";
		File outFile = new File(directoryName + File.separator + TxtName);
		// openObjectStream opens the file itself; the stream is closed on every path, a failed
		// read too.
		try (ObjectInputStream ois=openObjectStream(outFile)) {
			linkedTrains=(LinkedHashMap<String, TrainStatusInfo>) ois.readObject();

		} catch (Exception e) {
			e.getMessage();
		}	
		return linkedTrains;
	}
	
	/**
	 * Returns an empty map on any failure. A file written by writeSearchedPNRFirst holds a String,
	 * so the LinkedHashMap cast throws and the empty map is returned.
	 */
	public LinkedHashMap<String, PNRStatusInfo> readSearchedPNR(){
		LinkedHashMap<String, PNRStatusInfo>linkedPNR=new LinkedHashMap<>();
		String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath();
		String TxtName = "SearchedPNR.txt";
		File outFile = new File(directoryName + File.separator + TxtName);
		// openObjectStream opens the file itself; the stream is closed on every path, a failed
		// read too.
		try (ObjectInputStream ois=openObjectStream(outFile)) {
			linkedPNR=(LinkedHashMap<String, PNRStatusInfo>) ois.readObject();

		} catch (Exception e) {
		}	
		return linkedPNR;
	}
	
}
