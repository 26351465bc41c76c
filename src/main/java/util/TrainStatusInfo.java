/*
 * Holds one train's name and number plus eight string lists in a single serializable bean. Every
 * list setter stores the caller's list reference and every getter hands back that same reference,
 * so there is no copying or checking.
 */
package util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is a String or an ArrayList of String, both serializable, so Java serialization can
 * write an instance whole.
 */
public class TrainStatusInfo implements Serializable{
		/**
		 * Pinned so a stream written earlier still deserializes. Changing it makes those streams
		 * fail with InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;
		
		private String name;
		private String number;
		/**
		 * These lists are independent of each other and nothing keeps their lengths equal. A
		 * caller that reads them by a shared index must check sizes first.
		 */
		private ArrayList<String> stoppages;
		private ArrayList<String> runningDays ;
		private ArrayList<String> rarrivaltime;
		private ArrayList<String> rdeparturetime;
		private ArrayList<String> rstoptime;
		private ArrayList<String> rday;
		private ArrayList<String> rdistance;
		private ArrayList<String> scode;
		

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public ArrayList<String> getStoppages() {
			return stoppages;
		}
		/**
		 * Edits the caller later makes to this list show through getStoppages. The other list
		 * setters behave the same way.
		 */
		public void setStoppages(ArrayList<String> stoppages) {
			this.stoppages = stoppages;
		}
		public ArrayList<String> getRunningDays() {
			return runningDays;
		}
		public void setRunningDays(ArrayList<String> runningDays) {
			this.runningDays = runningDays;
		}
		public ArrayList<String> getRarrivaltime() {
			return rarrivaltime;
		}
		public void setRarrivaltime(ArrayList<String> rarrivaltime) {
			this.rarrivaltime = rarrivaltime;
		}
		public ArrayList<String> getRdeparturetime() {
			return rdeparturetime;
		}
		public void setRdeparturetime(ArrayList<String> rdeparturetime) {
			this.rdeparturetime = rdeparturetime;
		}
		public ArrayList<String> getRstoptime() {
			return rstoptime;
		}
		public void setRstoptime(ArrayList<String> rstoptime) {
			this.rstoptime = rstoptime;
		}
		public ArrayList<String> getRday() {
			return rday;
		}
		public void setRday(ArrayList<String> rday) {
			this.rday = rday;
		}
		public ArrayList<String> getRdistance() {
			return rdistance;
		}
		public void setRdistance(ArrayList<String> rdistance) {
			this.rdistance = rdistance;
		}
		public ArrayList<String> getScode() {
			return scode;
		}
		public void setScode(ArrayList<String> scode) {
			this.scode = scode;
		}
		
	
}
