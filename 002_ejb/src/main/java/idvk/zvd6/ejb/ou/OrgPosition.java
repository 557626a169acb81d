/*
 * Four positions whose ordinals, 0 to 3, follow the declared order.
 */
package idvk.zvd6.ejb.ou;

public enum OrgPosition {
    KURZNAME,           // 0:       Kurzname
    ORGLIEGENSCHAFT,    // 1:       Orgliegenschaft
    LANGNAME,           // 2:       Langname
    ID;                 // 3:       Id
	
}
