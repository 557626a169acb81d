package idvk.zvd6.emailretriever;

import java.io.Serializable;

/**
 * Mail address and display name of one directory entry, built by EmailFactory. Serializable
 * because it crosses the remote view.
 */
public class Email implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String email;
    private String displayName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
