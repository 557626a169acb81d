package idvk.zvd6.emailretriever;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirObjectFactory;

public class EmailFactory implements DirObjectFactory {

    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment, Attributes attrs) throws Exception {
        Attribute oc;
        if (attrs != null) {
            oc = attrs.get("objectclass");
        } else {
            oc = null;
        }
        if (oc != null && oc.contains("bkaPerson")) {
            Email e = new Email();
            Attribute tmp = attrs.get("employeenumber");

            // Assign value only if not null
            if (tmp != null && tmp.get() != null) {
                e.setId(Integer.parseInt(tmp.get().toString()));
            }

            tmp = attrs.get("mail");
            if (tmp != null && tmp.get() != null) {
                e.setEmail(tmp.get().toString());
            }

            tmp = attrs.get("initials");
            if (tmp != null && tmp.get() != null) {
                e.setDisplayName(tmp.get().toString().replaceAll("\u0000", ""));
            }
            return e;
        } else {
            return null;
        }
    }

    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
        return getObjectInstance(obj, name, nameCtx, environment, null);
    }
}
