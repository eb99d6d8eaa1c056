// Stand-in for the host platform's QFilter: one condition on a row's property; only "=" is known.
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

  private final String property;
  private final String cp;
  private final Object value;

  public QFilter(String property, String cp, Object value) {
    this.property = property;
    this.cp = cp;
    this.value = value;
  }

  public boolean test(DynamicObject row) {
    if (!"=".equals(cp)) {
      throw new IllegalArgumentException("unsupported compare: " + cp);
    }
    return Objects.equals(row.get(property), value);
  }
}
