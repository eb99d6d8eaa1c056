/*
 * Exercises HCFServiceImpl against the in-memory DataStore, whose rows persist across tests. Each
 * test gets a fresh candidate with number "7" and its own app file, and most checks read back
 * through the service what the same test wrote.
 */
package kd.hrmp.hcf.mservice;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;

import java.util.*;

import kd.bos.dataentity.entity.*;
import kd.bos.orm.query.QFilter;
import kd.hrmp.hcf.mservice.api.IHCFService;
import org.junit.Test;

public class HCFServiceImplTest {

  private static final String BASE = "hcf_canbaseinfo";
  private final IHCFService service = new HCFServiceImpl();
  /**
   * JUnit makes a new instance per test, and nanoTime keeps each instance's app file distinct, so
   * appfile lookups match only this instance's candidate.
   */
  private final Long appFile = System.nanoTime();
  private final Long id = service.saveCandidate(row("appfile", appFile, "number", "7"));

  /**
   * Takes alternating name and value arguments; an odd count throws on the missing value.
   */
  private static DynamicObject row(Object... pairs) {
    DynamicObject row = new DynamicObject();
    for (int i = 0; i < pairs.length; i += 2) {
      row.set((String) pairs[i], pairs[i + 1]);
    }
    return row;
  }

  private static DynamicObjectCollection rows(String property, Object... values) {
    DynamicObjectCollection rows = new DynamicObjectCollection();
    for (Object value : values) {
      rows.add(row(property, value));
    }
    return rows;
  }

  /**
   * Reads this candidate's rows of the entity, trimmed to the given properties, as a printed list
   * of maps.
   */
  private String values(String entityKey, String properties) {
    return service.getEntity(id, properties, entityKey).toString();
  }

  @Test
  public void savesCandidates() {
    Map<String, Object> update = new HashMap<>(singletonMap("email", "e"));
    // Creates a candidate with email f, then stores its id so the next call overwrites the email
    // with e.
    update.put("id", service.saveOrUpdateCandidate(singletonMap("email", "f")).get("data"));
    service.saveBizCandidate(update);
    assertEquals("e", service.getById((Long) update.get("id"), BASE).get("email"));
    update.put("id", -1L);
    // -1 matches no candidate, so the update reports code 1.
    assertEquals(1, service.saveOrUpdateCandidate(update).get("code"));
    HashMap<String, DynamicObjectCollection> details = new HashMap<>(singletonMap(BASE, rows("email", "g")));
    details.put("work", rows("w", 1));
    Long gened = service.geneCandidateInfo(details);
    // The details map still has both entries because geneCandidateInfo removes the base entry from
    // a copy.
    assertEquals(2, details.size());
    assertEquals("{" + BASE + "=[{email=g, id=" + gened + "}], work=[{w=1}]}",
        service.getCandidate(gened, singletonMap("work", "w"), null).toString());
    // Two input maps give two ids, even though the second is empty.
    assertEquals(2, ((List<?>) service.saveOrUpdateCandidates(asList(details, new HashMap<>())).get("data")).size());
    assertEquals(2, service.saveCandidates(new HashSet<>(asList(row(), row()))).size());
  }

  @Test
  public void findsCandidates() {
    assertEquals(id, service.getCandidateByNumberAppFileId("7", appFile).get("id"));
    assertNull(service.getCandidateByNumberAppFileId("6", appFile));
    assertTrue(service.isExistCandidateByAppFileId(appFile));
    // -1 is dropped, so index 0 holds this candidate.
    assertEquals(id, service.getCandidateByCandidateIds(asList(-1L, id))[0].get("id"));
  }

  @Test
  public void readsCandidateWithEntities() {
    service.saveMultiRowEntity(singletonMap(id, rows("s", 1)), "edu");
    // A null candidate id makes getCandidate look the candidate up by app file.
    Object read = service.getCandidate(null, singletonMap("edu", "s"), appFile);
    // The base entry is the whole row, so the expected text is built from getById.
    assertEquals("{" + BASE + "=[" + service.getById(id, BASE) + "], edu=[{s=1}]}", read.toString());
    assertEquals(read.toString(), service.getCandidateBatch(asList(id), singletonMap("edu", "s")).get(id).toString());
    assertTrue(service.getCandidate(-1L, null, null).isEmpty());
  }

  @Test
  public void savesMultiRowEntities() {
    service.saveMultiRowEntity(singletonMap(id, rows("n", 1, 2)), "fam");
    service.saveMultiRowEntityWithoutDelete(singletonMap(id, rows("n", 3)), "fam");
    // Replacement leaves 1 and 2, then the append adds 3.
    assertEquals("[{n=1}, {n=2}, {n=3}]", values("fam", "n"));
    service.saveCandidateInfo(singletonMap("fam", rows("n", 4)), id);
    assertEquals(1, service.saveMultiRowEntity(singletonMap(id, rows("n", 5)), "").get("code"));
    // saveCandidateInfo replaced the rows with 4, and the empty-key save added nothing.
    assertEquals("[{n=4}]", values("fam", "n"));
  }

  @Test
  public void savesHistoryEntities() {
    service.saveHisMultiRowEntityWithoutDelete(singletonMap(id, rows("k", 1)), "his");
    service.saveHisMultiRowEntity(singletonMap(id, rows("k", 1, 2)), "his");
    service.saveHisMultiRowEntityWithoutDelete(singletonMap(id, rows("k", 1)), "his");
    // Append 1, replace with 1 and 2, append 1 again: three rows, two of them k=1.
    assertEquals(2, service.getHisMultiRowEntity(id, "his", new QFilter[] {new QFilter("k", "=", 1)}).size());
    service.saveHisSingleRowEntity(singletonMap(id, row("v", 1)), "one");
    service.saveHisSingleRowEntity(singletonMap(id, row("v", 2)), "one");
    // Each single-row save replaces, so only v=2 remains.
    assertEquals(2, service.getSingleRowEntity(id, "one").get("v"));
  }

  @Test
  public void deletesRowsById() {
    // Explicit ids let the rows be deleted by 1, 2 and 3.
    service.saveMultiRowEntity(singletonMap(id, rows("id", 1L, 2L, 3L)), "del");
    assertEquals(0, service.deleteById(1L, "del").get("code"));
    // Row 1 is already gone, so the second delete gives code 1.
    assertEquals(1, service.deleteByIdNoHis(1L, "del").get("code"));
    Map<Long, Map<String, Object>> results = service.deleteByIds(new HashSet<>(asList(1L, 2L)), "del");
    // Id 1 was deleted earlier and gives 1; id 2 still existed and gives 0.
    assertEquals("1 0", results.get(1L).get("code") + " " + results.get(2L).get("code"));
    service.deleteRowEntity("del", asList(3L));
    assertEquals("[]", values("del", "id"));
  }

  /**
   * Only the final call with type "3" should throw; a failed assert before it throws
   * AssertionError and fails the test.
   */
  @Test(expected = IllegalArgumentException.class)
  public void updatesContactAndCredential() {
    service.saveMultiRowEntity(singletonMap(id, rows("id", 1L, 2L)), "hcf_cancre");
    service.updateCancreInfo(id, 2L, "b");
    // Row 1 never had a number, so its trimmed read shows null.
    assertEquals("[{number=null}, {number=b}]", values("hcf_cancre", "number"));
    service.updateCancontactInfo(id, "1", "e");
    service.updateCancontactInfo(id, "2", "p");
    assertTrue(service.getById(id, BASE).toString().endsWith(", email=e, phone=p}"));
    service.updateCancontactInfo(id, "3", "x");
  }

  @Test
  public void storesThirdPartyAttachments() {
    service.updateAttachmentToHcf(id, asList(singletonMap("type", "a")));
    service.updateAttachmentToHcf(id, asList(singletonMap("type", "b")));
    service.uploadAttachment(id, row("type", "b"));
    assertEquals(3, service.getHcfAttachs(id).size());
    // Two rows have type b; the second is the uploaded one, marked status "1".
    assertEquals("1", service.getCandidateAttachs(id, "b")[1].get("status"));
    // The candidate filter is passed explicitly because this method adds none.
    DynamicObject[] uploaded = service.queryHcfAttachedData("perdoc_subfile", "type,status",
        new QFilter[] {new QFilter("candidate", "=", id), new QFilter("status", "=", "1")});
    assertEquals("[{type=b, status=1}]", Arrays.toString(uploaded));
  }
}
