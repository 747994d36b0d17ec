/*
 * Five tags naming the notation a response message is written in.
 */
package com.galmevik.components.shared.tools.opsin;

public enum TypeMessage {

	SMILES,CML,INCHI,STANDARDINCHI,MOLFILE;
}
