/*
 * Pairs a display name with a URL, both public fields set by the constructor.
 */
package com.evrabex.data;

	public class CooperateData {
		
		public String name;
		public String URL;
		public CooperateData(String name,String URL){
			this.name = name;
			this.URL = URL; 
		}
	}
