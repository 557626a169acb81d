/*
 * Remote EJB view of the same employee-number Email lookup.
 */
package idvk.zvd6.emailretriever;

import javax.ejb.Remote;

@Remote
public interface EmailBeanRemote {

    Email byEmployeenumber(int emplNumber);
}
