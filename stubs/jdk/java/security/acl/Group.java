// Stand-in for JDK 8's java.security.acl.Group (gone since 14): the members PicketBox calls.
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {

	boolean addMember(Principal user);

	Enumeration<? extends Principal> members();
}
