/*
 * Reads and writes a signed licence container. loadInstance deserializes a map and then a byte
 * array through a stream that resolves only the listed classes, and toBytes writes the same two
 * objects in the same order. getSignedText rebuilds the text the signature covers from the map.
 * The constructor copies the map, so later changes to the caller's map do not reach the container.
 * getData returns the internal copy itself, so edits made through it change the signed text.
 */
package com.talnolio.licensing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The signed licence container: a map of String, Integer and Date values plus a signature over
 * {@link #getSignedText()}. Stored as two Java-serialized objects (the map, then the signature).
 */
public class UserLicense {

  /** The only classes the container may hold; anything else is refused while reading. */
  private static final List<String> ALLOWED_CLASSES = Arrays.asList(HashMap.class.getName(),
      String.class.getName(), Integer.class.getName(), Number.class.getName(), Date.class.getName(), "[B");

  private final HashMap<String, Object> data;
  private final byte[] signature;

  public UserLicense(Map<String, Object> data, byte[] signature) {
    this.data = new HashMap<>(data);
    this.signature = signature;
  }

  @SuppressWarnings("unchecked")
  public static UserLicense loadInstance(byte[] raw) throws LicenseFileException {
    if (raw == null) {
      throw new LicenseFileException("No license data.");
    }
    // ContainerInputStream refuses any class outside ALLOWED_CLASSES with ClassNotFoundException,
    // which the catch below turns into LicenseFileException.
    try (ObjectInputStream in = new ContainerInputStream(new ByteArrayInputStream(raw))) {
      Map<String, Object> data = (Map<String, Object>) in.readObject();
      // The signature must be the second object, as toBytes writes it.
      byte[] signature = (byte[]) in.readObject();
      return new UserLicense(data, signature);
    } catch (IOException | ClassNotFoundException | ClassCastException e) {
      throw new LicenseFileException("Unable to read license data.", e);
    }
  }

  public Map<String, Object> getData() {
    return data;
  }

  public byte[] getSignature() {
    return signature;
  }

  /**
   * The text the signature covers: "key=value" lines in key order, dates as epoch milliseconds.
   */
  public String getSignedText() {
    StringBuilder text = new StringBuilder();
    // TreeMap sorts the entries by key, so the text does not depend on HashMap iteration order.
    for (Map.Entry<String, Object> e : new TreeMap<>(data).entrySet()) {
      // A Date stored 1000 ms after the epoch becomes the line key=1000. Other values are appended
      // by their string form, and a null value prints as null.
      Object value = e.getValue() instanceof Date ? ((Date) e.getValue()).getTime() : e.getValue();
      text.append(e.getKey()).append('=').append(value).append('\n');
    }
    return text.toString();
  }

  public byte[] toBytes() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(data);
      out.writeObject(signature);
    } catch (IOException e) {
      // Wrapped in an unchecked exception so callers need not handle IOException.
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private static class ContainerInputStream extends ObjectInputStream {

    ContainerInputStream(InputStream in) throws IOException {
      super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
      // Classes are matched by exact name. "[B" is the JVM name of byte[], which the signature
      // object needs.
      if (!ALLOWED_CLASSES.contains(desc.getName())) {
        throw new ClassNotFoundException("Unexpected class in license data: " + desc.getName());
      }
      return super.resolveClass(desc);
    }
  }
}
