// Stand-in for the host platform's data layer: in-memory tables by entity key, shared by the process.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class DataStore {

  private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
  private static long lastId;

  private static Map<Long, DynamicObject> table(String entityKey) {
    return TABLES.computeIfAbsent(entityKey, key -> new LinkedHashMap<>());
  }

  public static Long save(String entityKey, DynamicObject row) {
    if (row.get("id") == null) {
      row.set("id", ++lastId);
    }
    table(entityKey).put((Long) row.get("id"), row);
    return (Long) row.get("id");
  }

  public static DynamicObject load(String entityKey, Long id) {
    return table(entityKey).get(id);
  }

  public static boolean delete(String entityKey, Long id) {
    return table(entityKey).remove(id) != null;
  }

  public static List<DynamicObject> query(String entityKey, QFilter... filters) {
    List<DynamicObject> rows = new ArrayList<>();
    for (DynamicObject row : table(entityKey).values()) {
      if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
        rows.add(row);
      }
    }
    return rows;
  }
}
