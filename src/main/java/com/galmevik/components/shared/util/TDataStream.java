/*
 * Empty serializable type used as the stream argument of TSharedData.store and load.
 */
package com.galmevik.components.shared.util;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TDataStream implements Serializable{

}
