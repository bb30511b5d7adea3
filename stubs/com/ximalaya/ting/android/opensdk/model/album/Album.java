/*
 * Stand-in for the Ximalaya open SDK's album record (served by no registry). CustomAlbum extends
 * it and reads none of its members, so it holds none.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.io.Serializable;

public class Album implements Serializable {
}
