/*
 * Holds settings as a map from QString keys to QVariant values, with a shared instance created at
 * class load and returned by getInstance. The constructor seeds one entry, under
 * TMolecule.cSaveNumberingToMolfilesKey, holding the text "false" wrapped in a QString rather than
 * a boolean. Reads through value fall back to a caller-supplied default when the key has no entry.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVariant;

import java.io.Serializable;

public class TDefaultsIni implements Serializable
{
	/**
	 * Built eagerly when the class loads; the public constructor can still make other instances,
	 * whose settings are separate from this one.
	 */
	private static TDefaultsIni INSTANCE = new TDefaultsIni();

    private QMap<QString, QVariant> fSettings;
    
    public TDefaultsIni()
    {
        fSettings = new QMap<QString, QVariant>();

        String value = "false";

        fSettings.add(TMolecule.cSaveNumberingToMolfilesKey, new QString(value));
    }

    public static TDefaultsIni getInstance()
    {
        return INSTANCE;
    }

    public QVariant value(QString aKey)
    {
        return value(aKey, null);
    }

    public QVariant value(QString aKey, QVariant aDefValue)
    {
        // A null result from find counts as an absent key, so a key stored with a null value also
        // yields aDefValue; the one-argument overload passes null as that default.
        QVariant value = fSettings.find(aKey);
    	if( value == null ) {
    		return aDefValue;
    	}
    	else {
    		return value;
    	}
    }

    public void setValue(QString aKey, QVariant aValue)
    {
        fSettings.add(aKey, aValue);
    }

    public boolean contains(QString aKey) throws Exception
    {
        throw new Exception("Method not implemented");
    }

    public void remove(QString aKey) throws Exception
    {
        throw new Exception("Method not implemented");
    }

    public QString group() throws Exception
    {
        throw new Exception("Method not implemented");
    }

    public void beginGroup(QString aPreffix) throws Exception
    {
        throw new Exception("Method not implemented");
    }

    public void endGroup() throws Exception
    {
        throw new Exception("Method not implemented");
    }

    public QList<QString> allKeys() throws Exception
    {
        throw new Exception("Method not implemented");
    }
}
