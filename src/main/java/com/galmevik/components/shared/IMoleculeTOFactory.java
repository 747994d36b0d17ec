package com.galmevik.components.shared;

import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

/**
 * A method taking an argument wraps that existing object in a bean. A no-argument method creates a
 * new empty bean.
 */
public interface IMoleculeTOFactory extends AutoBeanFactory {

//  ####### Main Auto Bean ###################

    AutoBean<ICanvasMoleculeTO> canvasMolecule();
    AutoBean<ICanvasMoleculeTO> canvasMolecule(ICanvasMoleculeTO canvasMolecule);

//  ####### Canvas Molecule Settings Auto Bean ###################

    AutoBean<ICanvasMoleculeSettingTO> canvasMoleculeSetting();
    /**
     * This overloads canvasMolecule and Java picks by argument type, so canvasMolecule(null) fails
     * to compile as ambiguous.
     */
    AutoBean<ICanvasMoleculeSettingTO> canvasMolecule(ICanvasMoleculeSettingTO canvasMoleculeSetting);

//  ####### Molecule Auto Bean ###################

    AutoBean<IMoleculeTO> molecule();
    AutoBean<IMoleculeTO> molecule(IMoleculeTO molecule);

//  ####### Atom Auto Bean ###################
    AutoBean<ITAtom> atom(ITAtom tAtom);

//  ####### Isotope Auto Bean ###################
    AutoBean<ITIsotope> isotope(ITIsotope tIsotope);

//  ####### Atom Data Auto Bean ###################
    AutoBean<ITAtomData> atomData(ITAtomData tAtomData);

//  ####### Bond Data Auto Bean ###################
    AutoBean<ITBondData> bondData(ITBondData tBondData);

//  ####### Bond Auto Bean ##################
    AutoBean<ITBond> bond(ITBond tBond);

//  ####### Bracket Auto Bean ################
    AutoBean<ITBracket> bracket(ITBracket tBracket);

//  ####### Polymer Auto Bean #################
    AutoBean<ITPolymer> polymer(ITPolymer tPolymer);
}
