/*
 * A lazily created single registry of IDoing tasks. Each doing() call ticks every task once, in
 * insertion order, and drops those that report they are over.
 */
package com.evrabex.common;

import com.evrabex.resource.download.DownloadBase;

import java.util.ArrayList;

public class DoingManager {

	private static DoingManager instance;
	private ArrayList<IDoing> doings = new ArrayList<IDoing>();
	
	public static final DoingManager getInstance(){
		if(instance == null){
			instance = new DoingManager();
		}
		return instance;
	}
	
	private IDoing get(int index){
		return doings.get(index);
	}
	
	public void doing(){
		// After a removal, i and size both drop by one so the element shifted into slot i is not
		// skipped.
		for (int i = 0, size = doings.size(); i < size; i++) {
			IDoing idoing = get(i);
			idoing.doing();
			if(idoing.isDoingOver()){
				doings.remove(i);i--;size--;
			}
		}
	}
	
	public void put(IDoing idoing){
		doings.add(idoing);
	}
	public void remove(IDoing idoing){
		doings.remove(idoing);
	}
	
	public void cleanNotDownloaded(){
		// Walks backward so removals don't shift unvisited entries; every DownloadBase task is
		// dropped, finished or not.
		for (int i = doings.size() - 1; i >= 0; i--) {
			IDoing idoing = doings.get(i);
			if(idoing instanceof DownloadBase) {
				doings.remove(i);
			}
		}
	}
}
