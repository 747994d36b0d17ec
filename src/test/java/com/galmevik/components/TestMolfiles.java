/*
 * Loads test molfiles from the classpath and parses molfile text into a TMolecule through the
 * server's own reader, so tests check molecules as the server would build them.
 */
package com.galmevik.components;

import com.galmevik.components.server.Utils_MolfileServer;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;

import java.io.IOException;
import java.io.InputStream;

/**
 * The test molfiles under src/test/resources/molfiles.
 */
public final class TestMolfiles {

	public static String text(String name) throws IOException {
		// getResourceAsStream gives null for an unknown name, so a wrong name fails at
		// readAllBytes with a NullPointerException, not an IOException.
		try (InputStream in = TestMolfiles.class.getResourceAsStream("/molfiles/" + name)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Reads a molfile text as the server does. */
	public static TMolecule read(String molfile) {
		// The whole text goes in as the single QString entry.
		QByteArray<QString> content = new QByteArray<QString>();
		content.append(new QString(molfile));
		return Utils_MolfileServer.read(content, false);
	}

	public static TMolecule readFile(String name) throws IOException {
		return read(text(name));
	}
}
