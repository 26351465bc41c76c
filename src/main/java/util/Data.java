/*
 * Serializable holder for a LinkedHashMap from String keys to PNRStatusInfo; the field stays null
 * until setLinkedMap stores the given map.
 */
package util;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Data  
implements Serializable
{

	private static final long serialVersionUID = 1L;

	public Data() {
		super();
		
	}
	private LinkedHashMap<String, PNRStatusInfo>linkedMap;

	
	public LinkedHashMap<String, PNRStatusInfo> getLinkedMap() {
		return linkedMap;
	}

	public void setLinkedMap(
			LinkedHashMap<String, PNRStatusInfo> linkedMap) {
		this.linkedMap = linkedMap;
	}

	
	
}
