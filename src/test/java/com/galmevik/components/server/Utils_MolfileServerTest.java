package com.galmevik.components.server;

import static org.junit.Assert.assertEquals;

import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class Utils_MolfileServerTest {

	static String molfile(String name) throws IOException {
		try (InputStream in = Utils_MolfileServerTest.class.getResourceAsStream("/molfiles/" + name)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static TMolecule read(String text) {
		QByteArray<QString> content = new QByteArray<QString>();
		content.append(new QString(text));
		return Utils_MolfileServer.read(content, false);
	}

	@Test
	public void readAndWriteKeepAtomsAndBonds() throws IOException {
		TMolecule ethanol = read(molfile("ethanol.mol"));
		assertEquals(3, ethanol.atoms().size());
		assertEquals(2, ethanol.bonds().size());

		TMolecule again = read(Utils_MolfileServer.write(ethanol).toString());
		assertEquals(3, again.atoms().size());
		assertEquals(2, again.bonds().size());
	}
}
