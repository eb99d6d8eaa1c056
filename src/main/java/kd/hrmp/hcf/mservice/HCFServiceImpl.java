/*
 * Candidate service over DataStore: a candidate is an hcf_canbaseinfo row, and other entities'
 * rows belong to it through a "candidate" property holding its id (the fid). Child writes go
 * through saveRows, which stamps that property and, when replacing, first deletes the candidate's
 * existing rows of that entity. Reads go through rowsOf, which adds the candidate filter, and
 * select, which trims rows to named properties. Many public methods only forward to another.
 * Map-shaped replies come from result, with code 0 for success and 1 for failure.
 */
package kd.hrmp.hcf.mservice;

import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

import java.util.*;

import kd.bos.dataentity.entity.*;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hrmp.hcf.mservice.api.IHCFService;

public class HCFServiceImpl implements IHCFService {

  /**
   * Ids saved in this entity are the fid values that child rows point to.
   */
  private static final String CANDIDATE = "hcf_canbaseinfo";
  private static final String CANCRE = "hcf_cancre";
  private static final String ATTACH = "perdoc_subfile";

  @Override
  public Map<String, Object> saveOrUpdateCandidate(Map<String, Object> candidateMap) {
    Long id = (Long) candidateMap.get("id");
    DynamicObject candidate = id == null ? new DynamicObject() : getCurrentCanBaseInfoByCandidateId(id);
    if (candidate == null) {
      return result(1, "candidate not found: " + id, null);
    }
    candidateMap.forEach(candidate::set);
    return result(0, "", saveCandidate(candidate));
  }

  @Override
  public Map<String, Object> saveOrUpdateCandidates(List<Map<String, DynamicObjectCollection>> candidateMaps) {
    return result(0, "", candidateMaps.stream().map(map -> geneCandidateInfo(new HashMap<>(map)))
        .collect(toList()));
  }

  @Override
  public DynamicObject getCandidateByNumberAppFileId(String number, Long appFileId) {
    return first(DataStore.query(CANDIDATE, new QFilter("number", "=", number),
        new QFilter("appfile", "=", appFileId)));
  }

  @Override
  public DynamicObject[] getCandidateByCandidateIds(List<Long> candidateIds) {
    return candidateIds.stream().map(this::getCurrentCanBaseInfoByCandidateId).filter(Objects::nonNull)
        .toArray(DynamicObject[]::new);
  }

  @Override
  public boolean isExistCandidateByAppFileId(Long appFileId) {
    return !DataStore.query(CANDIDATE, new QFilter("appfile", "=", appFileId)).isEmpty();
  }

  @Override
  public Map<String, DynamicObjectCollection> getCandidate(Long candidateId, Map<String, String> fields,
      Long appFileId) {
    // A non-null candidate id wins and appFileId is then ignored.
    DynamicObject candidate = candidateId != null ? getCurrentCanBaseInfoByCandidateId(candidateId)
        : first(DataStore.query(CANDIDATE, new QFilter("appfile", "=", appFileId)));
    // Linked so the base entry comes first, then entities in the fields map's order; it stays
    // empty when no candidate is found.
    Map<String, DynamicObjectCollection> result = new LinkedHashMap<>();
    if (candidate == null) {
      return result;
    }
    result.put(CANDIDATE, select(singletonList(candidate), null));
    if (fields != null) {
      fields.forEach((entityKey, properties) ->
          result.put(entityKey, select(rowsOf((Long) candidate.get("id"), entityKey), properties)));
    }
    return result;
  }

  @Override
  public Map<Long, Map<String, DynamicObjectCollection>> getCandidateBatch(
      List<Long> candidateIds, Map<String, String> fields) {
    // A repeated id keeps its first result; unknown ids map to empty maps.
    return candidateIds.stream().collect(toMap(id -> id, id -> getCandidate(id, fields, null), (a, b) -> a));
  }

  @Override
  public Map<String, Object> saveHisMultiRowEntity(Map<Long, DynamicObjectCollection> candidate, String entityName) {
    return saveMultiRowEntity(candidate, entityName);
  }

  @Override
  public Map<String, Object> saveHisMultiRowEntityWithoutDelete(Map<Long, DynamicObjectCollection> candidate,
      String entityName) {
    return saveMultiRowEntityWithoutDelete(candidate, entityName);
  }

  @Override
  public DynamicObjectCollection getHisMultiRowEntity(Long fid, String entityName) {
    return getHisMultiRowEntity(fid, entityName, new QFilter[0]);
  }

  @Override
  public DynamicObjectCollection getHisMultiRowEntity(Long fid, String entityName, QFilter[] qFilters) {
    return select(rowsOf(fid, entityName, qFilters), null);
  }

  @Override
  public Map<String, Object> saveHisSingleRowEntity(Map<Long, DynamicObject> candidate, String entityName) {
    Map<Long, List<DynamicObject>> rows = new HashMap<>();
    // Each row becomes a one-row list saved with replacement, so afterwards the candidate holds
    // exactly that row of the entity.
    candidate.forEach((fid, row) -> rows.put(fid, singletonList(row)));
    return saveRows(rows, entityName, true);
  }

  @Override
  public DynamicObject getSingleRowEntity(Long fid, String entityName) {
    return first(rowsOf(fid, entityName));
  }

  @Override
  public Map<String, Object> saveMultiRowEntity(final Map<Long, DynamicObjectCollection> candidate,
      String entityKey) {
    return saveRows(candidate, entityKey, true);
  }

  @Override
  public Map<String, Object> saveMultiRowEntityWithoutDelete(Map<Long, DynamicObjectCollection> candidate,
      String entityKey) {
    return saveRows(candidate, entityKey, false);
  }

  @Override
  public Map<String, Object> deleteById(Long entityId, String entityKey) {
    // Code 1 means no row with that id existed, so deleting one id twice gives 0 then 1.
    return DataStore.delete(entityKey, entityId) ? result(0, "", null)
        : result(1, "row not found: " + entityId, null);
  }

  @Override
  public Map<Long, Map<String, Object>> deleteByIds(Set<Long> entityIds, String entityKey) {
    return entityIds.stream().collect(toMap(id -> id, id -> deleteById(id, entityKey)));
  }

  @Override
  public DynamicObject getById(Long eltEntId, String entityKey) {
    return DataStore.load(entityKey, eltEntId);
  }

  @Override
  public Map<String, Object> deleteByIdNoHis(Long hisCanId, String hisEntityKey) {
    return deleteById(hisCanId, hisEntityKey);
  }

  @Override
  public Long saveCandidate(DynamicObject candidateInfo) {
    return DataStore.save(CANDIDATE, candidateInfo);
  }

  @Override
  public List<Long> saveCandidates(Set<DynamicObject> canInfoSet) {
    return canInfoSet.stream().map(this::saveCandidate).collect(toList());
  }

  @Override
  public Long geneCandidateInfo(HashMap<String, DynamicObjectCollection> candidateDetails) {
    // Works on a copy so removing the base entry leaves the caller's map unchanged. The base row
    // is saved first because its id is the fid stamped on the other rows; only its first row is
    // used, and a missing or empty base saves a blank candidate.
    Map<String, DynamicObjectCollection> entities = new HashMap<>(candidateDetails);
    DynamicObjectCollection base = entities.remove(CANDIDATE);
    Long fid = saveCandidate(base == null || base.isEmpty() ? new DynamicObject() : base.get(0));
    saveCandidateInfo(entities, fid);
    return fid;
  }

  @Override
  public List<Map<String, Object>> getEntity(Long id, String keys, String entityKey) {
    return select(rowsOf(id, entityKey), keys).stream().map(DynamicObject::toMap).collect(toList());
  }

  @Override
  public void saveCandidateInfo(Map<String, DynamicObjectCollection> candidateInfo, Long fid) {
    // Each entity is saved with replacement, deleting the candidate's earlier rows of it.
    candidateInfo.forEach((entityKey, rows) -> saveMultiRowEntity(singletonMap(fid, rows), entityKey));
  }

  @Override
  public void deleteRowEntity(String entityKey, List<Long> ids) {
    ids.forEach(id -> deleteById(id, entityKey));
  }

  @Override
  public DynamicObject[] queryHcfAttachedData(String entityNumber, String selectProperty, QFilter[] qFilters) {
    // Unlike the other readers, no candidate filter is added; the caller's filters alone choose
    // rows.
    return select(DataStore.query(entityNumber, qFilters), selectProperty).toArray(new DynamicObject[0]);
  }

  @Override
  public List<Map<String, Object>> getHcfAttachs(Long fid) {
    return rowsOf(fid, ATTACH).stream().map(DynamicObject::toMap).collect(toList());
  }

  @Override
  public Map<String, Object> saveBizCandidate(Map<String, Object> candidateMap) {
    return saveOrUpdateCandidate(candidateMap);
  }

  @Override
  public DynamicObject[] getCandidateAttachs(Long canId, String type) {
    return rowsOf(canId, ATTACH, new QFilter("type", "=", type)).toArray(new DynamicObject[0]);
  }

  @Override
  public void updateCancontactInfo(Long fid, String cttype, String cancontact) {
    // Any type other than "1" or "2" throws before the candidate is loaded, so nothing changes.
    String property = "1".equals(cttype) ? "email" : "2".equals(cttype) ? "phone" : null;
    if (property == null) {
      throw new IllegalArgumentException("unknown contact type: " + cttype);
    }
    DynamicObject candidate = getCurrentCanBaseInfoByCandidateId(fid);
    candidate.set(property, cancontact);
    saveCandidate(candidate);
  }

  @Override
  public void updateCancreInfo(Long fid, Long creId, String creNum) {
    // The candidate filter joins the id filter, so a row with that id under another candidate is
    // left alone.
    for (DynamicObject cre : rowsOf(fid, CANCRE, new QFilter("id", "=", creId))) {
      cre.set("number", creNum);
      DataStore.save(CANCRE, cre);
    }
  }

  @Override
  public void updateAttachmentToHcf(Long canId, List<Map<String, Object>> attachs) {
    // Each map becomes one new row appended to the candidate's attachments; existing attachments
    // stay.
    for (Map<String, Object> attach : attachs) {
      DynamicObject row = new DynamicObject();
      attach.forEach(row::set);
      saveRows(singletonMap(canId, singletonList(row)), ATTACH, false);
    }
  }

  @Override
  public DynamicObject getCurrentCanBaseInfoByCandidateId(Long canId) {
    return DataStore.load(CANDIDATE, canId);
  }

  @Override
  public void uploadAttachment(Long canId, DynamicObject attachsInfos) {
    // The caller's object itself is marked with status "1" before it is appended.
    attachsInfos.set("status", "1");
    saveRows(singletonMap(canId, singletonList(attachsInfos)), ATTACH, false);
  }

  private static Map<String, Object> saveRows(Map<Long, ? extends List<DynamicObject>> rowsByFid,
      String entityKey, boolean replace) {
    // A null or empty key returns code 1 before anything is deleted or saved.
    if (entityKey == null || entityKey.isEmpty()) {
      return result(1, "entity key is empty", null);
    }
    rowsByFid.forEach((fid, rows) -> {
      if (replace) {
        // Deleting before saving means only rows that belonged to this fid before the call are
        // removed.
        rowsOf(fid, entityKey).forEach(row -> DataStore.delete(entityKey, (Long) row.get("id")));
      }
      for (DynamicObject row : rows) {
        row.set("candidate", fid);
        DataStore.save(entityKey, row);
      }
    });
    return result(0, "", null);
  }

  private static List<DynamicObject> rowsOf(Long fid, String entityKey, QFilter... filters) {
    // One slot longer, with the candidate filter last: one type filter gives [type, candidate],
    // none gives [candidate].
    QFilter[] all = Arrays.copyOf(filters, filters.length + 1);
    all[filters.length] = new QFilter("candidate", "=", fid);
    return DataStore.query(entityKey, all);
  }

  /** properties: 逗号分隔的属性，null 时保留整行 */
  private static DynamicObjectCollection select(List<DynamicObject> rows, String properties) {
    DynamicObjectCollection selected = new DynamicObjectCollection();
    for (DynamicObject row : rows) {
      if (properties == null) {
        selected.add(row);
        continue;
      }
      DynamicObject part = new DynamicObject();
      // The pattern eats spaces around commas, so "type, status" gives type then status.
      for (String property : properties.split("\\s*,\\s*")) {
        part.set(property, row.get(property));
      }
      selected.add(part);
    }
    return selected;
  }

  private static DynamicObject first(List<DynamicObject> rows) {
    return rows.isEmpty() ? null : rows.get(0);
  }

  private static Map<String, Object> result(int code, String msg, Object data) {
    Map<String, Object> result = new HashMap<>();
    result.put("code", code);
    result.put("msg", msg);
    result.put("data", data);
    return result;
  }
}
