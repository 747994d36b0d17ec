package com.galmevik.components.shared.qt;

import java.io.Serializable;

/*
 * TODO: Emulate QT CPP class QRegion
 **/
public class QRegion implements Serializable {

}
