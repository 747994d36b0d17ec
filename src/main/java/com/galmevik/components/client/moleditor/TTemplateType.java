/*
 * Ring template kinds with integer codes. templateAtomCount gives the ring size (benzene 6, each
 * RingN gives N), and templateBenzene tests for the benzene kind.
 */
package com.galmevik.components.client.moleditor;

public enum TTemplateType {
	tt_None(0), //NULL (default) 
	tt_Benzene(1),
	tt_Ring3(2), 
	tt_Ring4(3), 
	tt_Ring5(4), 
	tt_Ring6(5), 
	tt_Ring7(6), 
	tt_Ring8(7); 
	

    private final int value;

    private TTemplateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
    
   public static int templateAtomCount(TTemplateType aType)
   {
     switch(aType)
     {
       case tt_Benzene : return 6;
       case tt_Ring3 : return 3;
       case tt_Ring4 : return 4;
       case tt_Ring5 : return 5;
       case tt_Ring6 : return 6;
       case tt_Ring7 : return 7;
       case tt_Ring8 : return 8;
       case tt_None : break;
     }   
     // tt_None breaks out of the switch, so it yields 0 atoms.
     return 0;
   }

   public static boolean templateBenzene(TTemplateType aType)
   {
     return (aType == TTemplateType.tt_Benzene);
   }	


}
