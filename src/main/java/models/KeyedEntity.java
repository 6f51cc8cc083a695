/*
 * Supplies the database-generated Long id for every entity and implements Ebean's EntityBean
 * contract by hand. The field get and set methods switch on the field index: the plain variants
 * touch fields directly, and the Intercept variants go through _ebean_intercept so changes are
 * tracked. equals and hashCode rest on an identity fixed on first use. Concrete subclasses must
 * supply _ebean_createCopy and _ebean_newInstance.
 */
package models;

import com.avaje.ebean.bean.EntityBean;

import java.beans.PropertyChangeEvent;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import play.db.ebean.Model;
import play.libs.F;

/**
 * Base of all entities: the database generated id. Enhanced by hand in License's style (License
 * calls the _ebean_*_id members), so the enhancer leaves it as it is. Field indexes: 0 _idGetSet, 1 id.
 */
@MappedSuperclass
public abstract class KeyedEntity extends Model implements EntityBean {

  /**
   * Identity column: the database assigns the value on insert, so a new entity has a null id until
   * it is saved.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  public Long id;

  /**
   * Returned by _ebean_getMarker to name this class to Ebean.
   */
  private static String _EBEAN_MARKER = "models.KeyedEntity";

  public Long getId() {
    return _ebean_get_id();
  }

  /**
   * Goes through the intercepted setter, so the id change is recorded.
   */
  public void setId(Long id) {
    _ebean_set_id(id);
  }

  // ==== Ebean entity bean support
  @Override
  public String _ebean_getMarker() {
    return _EBEAN_MARKER;
  }

  protected Long _ebean_get_id() {
    return id;
  }

  protected void _ebean_set_id(Long newValue) {
    // preSetter gets the old value before the assignment, and postSetter completes the change
    // record with the event it returned.
    PropertyChangeEvent evt = _ebean_intercept.preSetter(false, "id", _ebean_get_id(), newValue);
    id = newValue;
    _ebean_intercept.postSetter(evt);
  }

  /**
   * The getni and setni pair bypasses interception; _ebean_getIdentity reads the id through getni.
   */
  protected Long _ebean_getni_id() {
    return id;
  }

  protected void _ebean_setni_id(Long newValue) {
    id = newValue;
  }

  private Object _ebean_getIdentity() {
    // Locking on the instance stops two threads from fixing different identities.
    synchronized (this) {
      if (_ebean_identity != null) {
        return _ebean_identity;
      }
      Object tmpId = _ebean_getni_id();
      // Fixed at first use: an unsaved entity gets a fresh Object and keeps it after saving. For
      // example, an entity hashed before save and then saved as id 5 no longer equals another
      // instance loaded with id 5, but its hash stays stable in any set that already holds it.
      _ebean_identity = (tmpId != null) ? tmpId : new Object();
      return _ebean_identity;
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Requires an exact class match, so a subclass instance never equals a parent-class instance
    // with the same id.
    if (obj == null || !getClass().equals(obj.getClass())) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    return _ebean_getIdentity().equals(((KeyedEntity) obj)._ebean_getIdentity());
  }

  @Override
  public int hashCode() {
    return _ebean_getIdentity().hashCode();
  }

  /**
   * Concrete entities override both; an abstract class has no instance to make.
   */
  @Override
  public Object _ebean_createCopy() {
    throw new UnsupportedOperationException("abstract entity");
  }

  @Override
  public Object _ebean_newInstance() {
    throw new UnsupportedOperationException("abstract entity");
  }

  @Override
  public Object _ebean_getField(int index, Object o) {
    KeyedEntity p = (KeyedEntity) o;
    // Any index other than 0 or 1 throws; the fields of subclasses are not handled here.
    switch (index) {
      case 0:
        return p._ebean_getni__idGetSet();
      case 1:
        return p.id;
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  @Override
  public Object _ebean_getFieldIntercept(int index, Object o) {
    KeyedEntity p = (KeyedEntity) o;
    switch (index) {
      case 0:
        return p._ebean_get__idGetSet();
      case 1:
        return p._ebean_get_id();
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  @Override
  public void _ebean_setField(int index, Object o, Object arg) {
    KeyedEntity p = (KeyedEntity) o;
    switch (index) {
      case 0:
        // The casts throw ClassCastException when arg has the wrong type.
        p._ebean_setni__idGetSet((F.Tuple) arg);
        return;
      case 1:
        p.id = (Long) arg;
        return;
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  @Override
  public void _ebean_setFieldIntercept(int index, Object o, Object arg) {
    KeyedEntity p = (KeyedEntity) o;
    switch (index) {
      case 0:
        p._ebean_set__idGetSet((F.Tuple) arg);
        return;
      case 1:
        p._ebean_set_id((Long) arg);
        return;
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  @Override
  public String[] _ebean_getFieldNames() {
    // The order must match the indexes used in the switches above: 0 is _idGetSet and 1 is id.
    return new String[]{"_idGetSet", "id"};
  }

  @Override
  public void _ebean_setEmbeddedLoaded() {
  }

  @Override
  public boolean _ebean_isEmbeddedNewOrDirty() {
    return false;
  }
}
