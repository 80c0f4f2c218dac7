/*
 * Wraps a list of kit function models in one Serializable object; the list is stored by reference,
 * not copied.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyKitInfo implements Serializable {
	public ArrayList<BaseFunctionModel> infos;

	public MyKitInfo(ArrayList<BaseFunctionModel> infos) {
		this.infos = infos;
	}
}
