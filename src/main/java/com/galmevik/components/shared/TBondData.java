/*
 * Stores a bond's key/value properties on top of TVariantData and gives typed access to the
 * "STEREO_NOTATION" entry. It also converts the whole property map to and from a plain String map
 * for the ITBondData interface. Values leave as their toString() text and come back as QString, so
 * a value of any other type becomes text after a round trip.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVariant;
import com.galmevik.components.shared.util.TVariantData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TBondData extends TVariantData<QString, QVariant> implements Serializable, ITBondData{
    /**
     * Static, so it is shared by every instance, and the static setter replaces it for all bond
     * data at once.
     */
    public static QString cBondLabel = new QString("Label");

    public static QString getcBondLabel() {	return cBondLabel;	}
    public static void setcBondLabel(QString cBondLabel) {	TBondData.cBondLabel = cBondLabel;	}
    /// <summary>
    /// Stereo notation of bond
    /// </summary>
    public QString stereoNotation()
    {
        // Returns an empty QString when the key is absent, so this method never returns null.
        if(data(new QString("STEREO_NOTATION")) != null)
            return new QString( data(new QString("STEREO_NOTATION")).toString()) ;
        else
            return new QString();
    }
    /// <summary>
    /// Set stereo notation of bond
    /// </summary>
    /// <param name="aStereoNotation">stereo notation bond</param>
    public void setStereoNotation(QString aStereoNotation)
    {
        setData(new QString("STEREO_NOTATION"), aStereoNotation);
    }

    @Override
    public Map<String, String> getfDataMapAB() {
        Map<String, String> result = new HashMap<>();

        QMap<QString, QVariant> data = this.getfDataMap();
        for(QString key : data.keys()) {
            result.put(key.toString(), data.find(key).toString());
        }

        return result;

    }

    @Override
    public void setfDataMapAB(Map<String, String> map) {
        QMap<QString, QVariant> data = this.getfDataMap();
        // Clearing first makes this a replace rather than a merge, so keys not present in map are
        // dropped.
        data.clear();
        for (String key : map.keySet()) {
            data.add(new QString(key), new QString(map.get(key)));
        }

    }
}
