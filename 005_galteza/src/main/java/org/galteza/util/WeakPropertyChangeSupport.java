package org.galteza.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galteza.util.log.BFOLogger;

/**
 * A class similar to the java.beans.PropertyChangeSupport class. In that
 * implementation, listeners that are added are hard links thus preventing garbage collection
 * of those listeners. Occasionally, one wants this, but most of the time, clients
 * only care about listening to things for as long as they exist. This class allows you
 * to do that.
 *
 */

public class WeakPropertyChangeSupport extends PropertyChangeSupport {
                                          
  /**
   * Set once at class load. True when the JVM has java.io.Closeable, which arrived in the same
   * release as indexed property events.
   */
  private static final boolean SUPPORTS_INDEXED;

  private transient String logname;
  private transient String source;
  private transient boolean heard;
  private transient BFOLogger log;

  static {
    boolean b=false;
    try {
      Class.forName("java.io.Closeable");
      b=true;
    } catch (Throwable t) {
      // pre J2SE 1.5, so no indexed properties
    }
    SUPPORTS_INDEXED=b;
  }
  
  private final Object sourceBean;
  /**
   * Maps a property name, or null for all properties, to a list of WeakReferences to listeners.
   * Cleared references are pruned whenever a list is walked. Lock this map before any list in it,
   * never the other way round.
   */
  private final Map listenerMap;

  public WeakPropertyChangeSupport( Object sourceBean) {
    super(sourceBean);
    this.sourceBean = sourceBean;
    this.listenerMap=new HashMap(4);
    // We don't use the superclass listener map
  }
  
  /**
   * Setting heard adds a log line for each listener notified, on top of the one logged per event.
   */
  public void setLogger( BFOLogger log, String name, String source, boolean heard) {
    this.log=log;
    logname=name;
    this.source=source;
    this.heard=heard;
  }

  /**
   * Associates the Listener with all properties.
   */
  public void addPropertyChangeListener( PropertyChangeListener listener) {
    addPropertyChangeListener(null,listener);
  }

  /**
   * Associates the Listener with the specified property name (which can be null to
   * specify the Listener should be passed any events from all properties).
   */
  public void addPropertyChangeListener( String key, PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    synchronized (listenerMap) {
      List list = (List) listenerMap.get(key);

      if (list == null) {
        listenerMap.put(key, list = new ArrayList());
      }

      synchronized (list) {
        // Drop cleared references and skip listeners that are already registered
        for (int i = 0; i < list.size(); i++) {
          Reference ref = (Reference) (list.get(i));
          if (ref.get() == null) {
            list.remove(i--);
          } else if (listener == ref.get()) {
            return;  // it was already there
          }
        }
        list.add(new WeakReference(listener));
      }
    }
  }

  /**
   * Removes the Listener that was associated with all properties
   */
  public void removePropertyChangeListener( PropertyChangeListener listener) {
    removePropertyChangeListener(null,listener);
  }

  /**
   * Removes the Listener from the specific property name.
   */
  public void removePropertyChangeListener( String key, PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    synchronized (listenerMap) {
      List list = (List) listenerMap.get(key);
      if (list==null) {
        return;
      }
      synchronized(list) {
        for (int i = 0; i < list.size(); i++) {
          Reference ref = (Reference)list.get(i);
          Object value = ref.get();
          if (value==null || value==listener) {
            list.remove(i--);
            // An emptied list is dropped from the map, so hasListeners reports false for that key.
            if (list.isEmpty()) {
              listenerMap.remove(key);
            }
          }
        }
      }
    }
  }

  /**
   * Get all listeners associated with all properties
   *
   * @return array of listeners
   */
  public java.beans.PropertyChangeListener[] getPropertyChangeListeners() {
    return getPropertyChangeListeners(null);
  }


  /**
   * Get all listeners associated with a given property.
   *
   * @return array of listeners
   */
  public java.beans.PropertyChangeListener[] getPropertyChangeListeners(String property) {
    List lis;
    synchronized (listenerMap) {
      // The map lock is released before the list lock is taken, so lookups and firing never hold
      // both.
      lis = (List)listenerMap.get(property);
    }
    if (lis!=null) {
      synchronized(lis) {
        List helper = new ArrayList(lis.size());
        for (int i=0; i<lis.size(); i++) {
          PropertyChangeListener pcl = (PropertyChangeListener)((Reference)lis.get(i)).get();
          if(pcl != null)
            helper.add(pcl);
          else
            lis.remove(i--);
        }
        // The array is a snapshot of the live listeners. Later changes to the list do not affect
        // it.
        return (PropertyChangeListener[])helper.toArray(new PropertyChangeListener[0]);
      }
    } else {
      return new PropertyChangeListener[0];
    }
  }

  /**
   * Returns true IF there is a Listener for the specified property
   */
  public boolean hasListeners( String key) {
    synchronized (listenerMap) {
      List list = (List)listenerMap.get(key);
      if (list!=null && !list.isEmpty()) {
        return true;
      }
      list = (List)listenerMap.get(null);
      return list!=null && !list.isEmpty();
    }
  }

  /**
   * Fires an indexed integer property change event
   *
   * @param key property name
   * @param index index into the property being changed
   * @param oldval old value
   * @param newval new value
   */
  public void fireIndexedPropertyChange(String key, int index, int oldval, int newval) {
    if (SUPPORTS_INDEXED) {
      super.fireIndexedPropertyChange(key,index,oldval,newval);
    } else {
      // Without indexed events, the index is dropped and a plain change event fires.
      firePropertyChange(key,oldval,newval);
    }
  }

  /**
   *  Fires a indexed boolean property change event
   *
   * @param key property name
   * @param index index into the property being changed
   * @param oldval old value
   * @param newval new value
   */
  public void fireIndexedPropertyChange(String key, int index, boolean oldval, boolean newval) {
    if (SUPPORTS_INDEXED) {
      super.fireIndexedPropertyChange(key,index,oldval,newval);
    } else {
      firePropertyChange(key,oldval,newval);
    }
  }
  
  /**
   * Fires an indexed object property change event
   *
   * @param key property name
   * @param index index into the property being changed
   * @param oldval old value
   * @param newval new value
   */
  public void fireIndexedPropertyChange(String key, int index, Object oldval, Object newval) {
    if (SUPPORTS_INDEXED) {
      super.fireIndexedPropertyChange(key,index,oldval,newval);
    } else {
      firePropertyChange(key,oldval,newval);
    }
  }
  
  /**
   * Fires an object property change event
   *
   * @param key property name
   * @param oldval old value
   * @param newvali new value
   */
  public void firePropertyChange(String key, Object oldval, Object newvali) {
    // Fires only when the values differ by equals. Two nulls, or two equal values, raise no event.
    if (oldval==null ? (newvali != null) : !oldval.equals(newvali)) {
      PropertyChangeEvent evt = new PropertyChangeEvent(sourceBean,key,oldval,newvali);
      firePropertyChange(evt);
    }
  }

  /**
   * Fires an property change event
   *
   * @param evt event to pass to the listeners
   */
  public void firePropertyChange(PropertyChangeEvent evt) {
    if (log!=null) {
      logFire(evt);
    }
    List spLis, mpLis;
    synchronized (listenerMap) {
      spLis = (List) listenerMap.get(evt.getPropertyName());
      mpLis = (List) listenerMap.get(null);
    }
    // All-property listeners are gathered first, then property listeners not already present, so a
    // listener registered both ways hears the event once.
    if (spLis != null || mpLis != null) {
      List list = new ArrayList();
      if (mpLis != null) {
        synchronized (mpLis) {
          for (int i = 0; i < mpLis.size(); i++) {
            PropertyChangeListener pcl = (PropertyChangeListener) ( ( (Reference) (mpLis.get(i))).get());
            if (pcl != null) {
              list.add(pcl);
            } else {
              mpLis.remove(i--);
            }
          }
        }
      }
      if (spLis != null) {
        synchronized (spLis) {
          for (int i = 0; i < spLis.size(); i++) {
            PropertyChangeListener pcl = (PropertyChangeListener)( ( (Reference) (spLis.get(i))).get());
            if (pcl != null) {
              if (!list.contains(pcl)) { // Make sure it hasn't already been added from the mpLis
                list.add(pcl);
              }
            } else {
              spLis.remove(i--);
            }
          }
        }
      }
      // Listeners run on a copied list with no locks held, so they may add or remove listeners
      // during the callback.
      for (int i = 0; i < list.size(); i++) {
        PropertyChangeListener pcl = (PropertyChangeListener) (list.get(i));
        pcl.propertyChange(evt);
        if (log!=null && heard) {
          logHeard(evt,pcl);
        }
      }
    }
  }
  
  /**
   * For example, {1.0f, 2.5f} gives "[1.0 2.5]".
   */
  private static String formatFloats(float[] f) {
    if (f.length==0) {
      return "[]";
    } else {
      StringBuffer b = new StringBuffer();
      for (int i=0;i<f.length;i++) {
        b.append(i==0 ? '[' : ' ');
        b.append(f[i]);
      }
      b.append(']');
      return b.toString();
    }
  }
  
  private void logFire(PropertyChangeEvent evt) {
    // The source name defaults to sourceBean.toString() on the first logged event and is kept
    // after that.
    if (source==null) {
      source = sourceBean.toString();
    }
    Object orig = evt.getOldValue();
    Object newv = evt.getNewValue();
    // Float arrays are printed element by element and strings are quoted, so each value's bounds
    // show in the log.
    if (orig instanceof float[]) {
      orig = formatFloats((float[])orig);
    } else if (orig instanceof String) {
      orig = "\""+orig+"\"";
    }
    if (newv instanceof float[]) {
      newv = formatFloats((float[])newv);
    } else if (newv instanceof String) {
      newv = "\""+newv+"\"";
    }
    log.debug(logname,source+": fire \""+evt.getPropertyName()+"\" "+orig+" -> "+
      newv+" on \""+Thread.currentThread().getName()+"\"");
  }

  private void logHeard(PropertyChangeEvent evt, PropertyChangeListener pcl) {
    log.debug(logname,source+": heard \""+evt.getPropertyName()+"\" in "+pcl);
  }
}
