package com.avaje.ebean.bean;

/**
 * Holds the objects for a transaction ensuring only one instance of a bean
 * exists in the transaction.
 */
public interface PersistenceContext {

    /**
     * Put an object into the PersistenceContext.
     *
     * @param id       the id value
     * @param bean     the actual object
     */
    void put(Object id, Object bean);

    /**
     * Put an object into the PersistenceContext if it is not already present.
     * <p>
     * If an object with the same id already exists the existing object is
     * returned and the passed in bean is not used.
     * </p>
     *
     * @param id       The unique id value of the bean
     * @param newBean  The bean to add to the context
     * @return  the bean, either the previous added bean or the passed in new bean if none already set
     */
    Object putIfAbsent(Object id, Object newBean);

    /**
     * Get an object from the PersistenceContext.
     *
     * @param cls      the type of object
     * @param id       the id value
     * @return the matching object or null
     */
    Object get(Class<?> cls, Object id);

    /**
     * Get a bean from the PersistenceContext.
     * <p>
     * If the bean has been deleted it will return a withOption object representing deleted.
     * If the bean isn't in the context it will return null.
     *
     * @param cls the type of object
     * @param id  the id value
     * @return the matching object or null
     */
    WithOption getWithOption(Class<?> cls, Object id);

    /**
     * Clear all the objects.
     */
    void clear();

    /**
     * Clear a particular type of object.
     *
     * @param type the type of objects to remove
     */
    void clear(Class<?> type);

    /**
     * Clear an entry from the persistence context.
     *
     * @param type the bean type
     * @param id   the id value
     */
    void clear(Class<?> type, Object id);

    /**
     * Flag the context that an object of a particular type with a particular id has been deleted.
     */
    void deleted(Class<?> type, Object id);

    /**
     * Return the number of objects of the given type in the PersistenceContext.
     */
    int size(Class<?> beanType);

    /**
     * 'with option' object return from {@link #getWithOption(Class, Object)}.
     * <p>
     * It can return deleted and the actual bean object.
     * </p>
     */
    class WithOption {

        /**
         * Special case for deleted.
         */
        public static WithOption DELETED = new WithOption(true);

        /**
         * Separates a deleted marker from a wrapper whose bean is null; getWithOption returns
         * plain null, not a WithOption, when the bean is absent.
         */
        private final boolean deleted;

        /**
         * Always null in DELETED; the public constructor stores whatever bean it is given,
         * including null.
         */
        private final Object bean;

        /**
         * Private, so DELETED is the only instance built here; it always reports deleted and
         * carries no bean.
         */
        private WithOption(boolean deleted) {
            this.deleted = true;
            this.bean = null;
        }

        /**
         * Wraps a found bean; these instances never report deleted, so callers check isDeleted
         * before relying on getBean.
         */
        public WithOption(Object bean) {
            this.deleted = false;
            this.bean = bean;
        }

        /**
         * Return true if the bean has been deleted.
         */
        public boolean isDeleted() {
            return deleted;
        }

        /**
         * Return the bean, null if it has been deleted.
         */
        public Object getBean() {
            return bean;
        }
    }
}
