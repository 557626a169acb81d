/*
 * Local EJB view of the employee-number Email lookup that EmailBean implements.
 */
package idvk.zvd6.emailretriever;

import javax.ejb.Local;

@Local
public interface EmailBeanLocal {

    Email byEmployeenumber(int emplNumber);
}
