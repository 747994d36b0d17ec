/*
 * Converts between molfile text and a JSON form of a molecule, for GWT RPC calls and for servlets
 * that fetch an instance from the servlet context. Import reads the molfile into a TMolecule, maps
 * it to an IMoleculeTO and encodes that bean with AutoBeanCodex; export reverses the path and
 * writes with Utils_MolfileServer.writeUnique. The license flag and error text are static, shared
 * by every instance and set by ConfigListener; while the flag is false both public methods return
 * the error text instead.
 */
package com.galmevik.components.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.google.web.bindery.autobean.vm.AutoBeanFactorySource;
import com.galmevik.components.client.ImportExportService;
import com.galmevik.components.shared.IMoleculeTO;
import com.galmevik.components.shared.IMoleculeTOFactory;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;

import java.util.logging.Logger;

public class ImportExportServiceImpl extends RemoteServiceServlet  implements ImportExportService {

	private Logger logger = Logger.getLogger(ImportExportServiceImpl.class.getName());
	private IMoleculeTOFactory factory = null;
	private QByteArray<QString> aMolContent = null;

	/**
	 * Null until setValidLicense runs, and the public methods unbox it, so that call must come
	 * first.
	 */
	private static Boolean validLicense;
	private static String errorLicense;

	public ImportExportServiceImpl() {
		super();
		factory = AutoBeanFactorySource.create(IMoleculeTOFactory.class);
		aMolContent = new QByteArray<QString>();

	}

	@Override
	public String exportMolfile(final String moleculeJson) {
		String result = new String("");
		if (moleculeJson != null && !moleculeJson.isEmpty()) {
			try {
				result = exportJsonToMolfile(moleculeJson, result);
			} catch (Exception e) {
				logger.severe(e.getLocalizedMessage());
			}
		}
		// The conversion runs even when unlicensed; only the returned value is swapped.
		return !validLicense ? errorLicense : result;
	}

	private String exportJsonToMolfile(final String moleculeJson, String result) {
		final IMoleculeTO moleculeTO = AutoBeanCodex.decode(factory, IMoleculeTO.class, moleculeJson).as();
		TMolecule molecule = new TMolecule();
		molecule = molecule.jsonTOMolecule(this.factory, moleculeTO);
		
		// A molecule without atoms, or an empty write, keeps the empty string passed in by
		// exportMolfile.
		if (molecule !=null && molecule.atoms().size() > 0) {
			final QByteArray<QString> aMolContent = Utils_MolfileServer.writeUnique(molecule);
			if (!aMolContent.isEmpty()) {
				result = aMolContent.toString();
			}
		}
		return result;
	}

	@Override
	public String importMolfile(final String molfile) {
		String json = new String("");
		if (molfile != null && !molfile.isEmpty()) {
			try {
				// Ends once importMolfileToJson returns a non-empty payload or throws; after a
				// throw json stays empty, so a licensed caller gets "".
				while (json.equals("")) {
					json = importMolfileToJson(molfile);
				}
			} catch (Exception e) {
				logger.severe(e.getLocalizedMessage());
			}
		}
		return !validLicense ? errorLicense : json;
	}

	private String importMolfileToJson(final String molfile) throws Exception {
		final QByteArray<QString> aMolContent = new QByteArray<QString>();
		aMolContent.append( new QString(molfile) );
		TMolecule molecule = null;
		molecule = Utils_MolfileServer.read( aMolContent, false);
		if (molecule != null) {
			IMoleculeTO moleculeTO = molecule.moleculeTOJson(factory, molecule);
			AutoBean<IMoleculeTO> autoBean = factory.create(IMoleculeTO.class, moleculeTO);
			return  AutoBeanCodex.encode(autoBean).getPayload();
		}else{
			throw new Exception("error importMolfileToJson");
		}
	}

	 public static void setValidLicense(Boolean isValid, String text) {
			validLicense = isValid;
			errorLicense = text;
	 }

}
