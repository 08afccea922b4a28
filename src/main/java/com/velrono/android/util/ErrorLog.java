/*
 * Holds two sets of process-wide int counters, one set of eight and one of six, that callers
 * change directly through their public static fields. Each set offers a zero check, a reset and a
 * text snapshot.
 */
package com.velrono.android.util;

public class ErrorLog {

	// Static error counters, reported as a comma-separated list
	public static class CameraErrorLog{
		public static int error1 = 0;
		public static int error2 = 0;
		public static int error3 = 0;
		public static int error4 = 0;
		public static int error5 = 0;
		public static int error6 = 0;
		public static int error7 = 0;
		public static int error8 = 0;
		
		/**
		 * True only when all eight counters are exactly zero, so a negative count also makes it
		 * false.
		 */
		public static boolean isEmpty(){
			return (error1 == 0 &&
			        error2 == 0 && 
			        error3 == 0 && 
			        error4 == 0 &&
			        error5 == 0 &&
			        error6 == 0 &&
			        error7 == 0 &&
			        error8 == 0);
		}
		
		/**
		 * Resets every counter, so the next getString reports all zeros.
		 */
		public static void clear(){
			error1 = 0;
			error2 = 0;
			error3 = 0;
			error4 = 0;
			error5 = 0;
			error6 = 0;
			error7 = 0;
			error8 = 0;
		}
		
		/**
		 * Joins the counters in field order, each followed by a comma, giving a trailing comma,
		 * e.g. "0,2,0,0,0,0,0,1,".
		 */
		public static String getString(){
			return error1 + "," + error2 + "," + error3 + "," + error4 + "," 
		          + error5 + "," + error6 + "," +  error7 + "," + error8 + ",";
		}
		
	}
	
	public static class AlbumErrorLog{
		public static int error1 = 0;
		public static int error2 = 0;
		public static int error3 = 0;
		public static int error4 = 0;
		public static int error5 = 0;
		public static int error6 = 0;
		
		public static boolean isEmpty(){
			return (error1 == 0 &&
			        error2 == 0 && 
			        error3 == 0 && 
			        error4 == 0 &&
			        error5 == 0 &&
			        error6 == 0);
		}
		
		public static void clear(){
			error1 = 0;
			error2 = 0;
			error3 = 0;
			error4 = 0;
			error5 = 0;
			error6 = 0;
		}
		
		/**
		 * Uses the same format with six values, so all zeros give "0,0,0,0,0,0,".
		 */
		public static String getString(){
			return error1 + "," + error2 + "," + error3 + "," + error4 + "," 
		          + error5 + "," + error6 + ",";
		}
		
	}

}
