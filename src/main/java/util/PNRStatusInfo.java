/*
 * Serializable record of one PNR lookup. It holds string fields for train, journey, stations,
 * class and chart state, a long journey date, and three passenger lists. The parsers in this
 * package fill it through setters, and it is stored inside the map that InfoWriter serializes.
 * Getters and setters hand objects over by reference, with no copying or checks.
 */
package util;

import java.io.Serializable;
import java.util.ArrayList;

public class PNRStatusInfo implements Serializable{

	/**
	 * Kept fixed so that maps already saved to SearchedPNR.txt still deserialize. Changing it, or
	 * changing fields incompatibly, makes readSearchedPNR throw internally and fall back to an
	 * empty map.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All are held as strings, passengersCount included, exactly as the parsers read them from the
	 * JSON. Field types must stay within what InfoReader's class filter allows, here String and
	 * ArrayList, or reading the saved file fails.
	 */
	private String pnrNumber, trainNumber, trainName, doj, fromStationCode, fromStationName,
			toStationCode, toStationName, reservationUpToStationCode, reservationUpToStationName
			, boardingPointStationCode, boardingPointStationName, classs, passengersCount
			, chartPrepared;
	/**
	 * Stays 0 until setJourneyDate is called.
	 */
	private long journeyDate;
	
	/**
	 * Parallel lists: index i of each describes the same passenger, because the parsers fill all
	 * three in one loop. They must keep the same length and order.
	 */
	private ArrayList<String>listPassengerSerial;
	private ArrayList<String>listPassengerBookingStatus;
	private ArrayList<String>listPassengerCurrentStatus;
	
	public String getPnrNumber() {
		return pnrNumber;
	}
	public void setPnrNumber(String pnrNumber) {
		this.pnrNumber = pnrNumber;
	}
	public String getTrainNumber() {
		return trainNumber;
	}
	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}
	public String getTrainName() {
		return trainName;
	}
	public void setTrainName(String trainName) {
		this.trainName = trainName;
	}
	public String getDoj() {
		return doj;
	}
	public void setDoj(String doj) {
		this.doj = doj;
	}
	public long getJourneyDate() {
		return journeyDate;
	}
	public void setJourneyDate(long journeyDate) {
		this.journeyDate = journeyDate;
	}
	public String getFromStationCode() {
		return fromStationCode;
	}
	public void setFromStationCode(String fromStationCode) {
		this.fromStationCode = fromStationCode;
	}
	public String getFromStationName() {
		return fromStationName;
	}
	public void setFromStationName(String fromStationName) {
		this.fromStationName = fromStationName;
	}
	public String getToStationCode() {
		return toStationCode;
	}
	public void setToStationCode(String toStationCode) {
		this.toStationCode = toStationCode;
	}
	public String getToStationName() {
		return toStationName;
	}
	public void setToStationName(String toStationName) {
		this.toStationName = toStationName;
	}
	public String getReservationUpToStationCode() {
		return reservationUpToStationCode;
	}
	public void setReservationUpToStationCode(String reservationUpToStationCode) {
		this.reservationUpToStationCode = reservationUpToStationCode;
	}
	public String getReservationUpToStationName() {
		return reservationUpToStationName;
	}
	public void setReservationUpToStationName(String reservationUpToStationName) {
		this.reservationUpToStationName = reservationUpToStationName;
	}
	public String getBoardingPointStationCode() {
		return boardingPointStationCode;
	}
	public void setBoardingPointStationCode(String boardingPointStationCode) {
		this.boardingPointStationCode = boardingPointStationCode;
	}
	public String getBoardingPointStationName() {
		return boardingPointStationName;
	}
	public void setBoardingPointStationName(String boardingPointStationName) {
		this.boardingPointStationName = boardingPointStationName;
	}
	public String getClasss() {
		return classs;
	}
	public void setClasss(String classs) {
		this.classs = classs;
	}
	public String getPassengersCount() {
		return passengersCount;
	}
	public void setPassengersCount(String passengersCount) {
		this.passengersCount = passengersCount;
	}
	public String getChartPrepared() {
		return chartPrepared;
	}
	public void setChartPrepared(String chartPrepared) {
		this.chartPrepared = chartPrepared;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller show in this object and in
	 * anything later serialized from it.
	 */
	public ArrayList<String> getListPassengerSerial() {
		return listPassengerSerial;
	}
	public void setListPassengerSerial(ArrayList<String> listPassengerSerial) {
		this.listPassengerSerial = listPassengerSerial;
	}
	public ArrayList<String> getListPassengerBookingStatus() {
		return listPassengerBookingStatus;
	}
	public void setListPassengerBookingStatus(
			ArrayList<String> listPassengerBookingStatus) {
		this.listPassengerBookingStatus = listPassengerBookingStatus;
	}
	public ArrayList<String> getListPassengerCurrentStatus() {
		return listPassengerCurrentStatus;
	}
	public void setListPassengerCurrentStatus(
			ArrayList<String> listPassengerCurrentStatus) {
		this.listPassengerCurrentStatus = listPassengerCurrentStatus;
	}
	
	
	
}
