package kd.hrmp.hcf.mservice.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Contract for reading and writing candidate records and their multi-row and single-row entities,
 * keyed by Long ids and entity keys. Most save and delete methods report their outcome in a
 * returned Map<String, Object> instead of a typed result, so callers have to read that map to
 * learn whether the write succeeded. The write methods come in pairs: one variant is documented to
 * delete existing rows before saving, and the WithoutDelete variant keeps them, so choosing the
 * wrong one either drops or duplicates rows. Multi-row and single-row saves take differently
 * shaped values (DynamicObjectCollection versus DynamicObject), and the entity key passed in has
 * to name an entity of that shape. deleteByIds returns one result map per id, so a batch can
 * succeed for some ids and fail for others. saveCandidates takes an unordered Set and returns a
 * List, so nothing in the signature ties a returned id to the object it came from.
 */
public interface IHCFService {

  /**
   * 保存候选人基本信息
   *
   * @param candidateMap 候选人信息
   * @return 候选人Id
   */
  Map<String, Object> saveOrUpdateCandidate(Map<String, Object> candidateMap);


  /**
   * 批量保存候选人基本信息
   *
   * @param candidateMaps 候选人信息集合
   * @return 候选人Id集合
   */
  Map<String, Object> saveOrUpdateCandidates(List<Map<String, DynamicObjectCollection>> candidateMaps);

  /**
   * 根据编号和申请单获取候选人数据
   *
   * @param number 候选人手机号
   * @param appFileId 申请单id
   * @return 候选人信息
   */
  DynamicObject getCandidateByNumberAppFileId(String number, Long appFileId);

  /**
   * 根据候选人id获取候选人数据
   *
   * @param candidateIds 候选人id集合
   * @return 候选人数据
   */
  DynamicObject[] getCandidateByCandidateIds(List<Long> candidateIds);

  /**
   * 当前机构和人力云中间库是否都有该申请单对应的候选人
   *
   * @param appFileId 申请单id
   * @return boolean
   */
  boolean isExistCandidateByAppFileId(Long appFileId);

  /**
   * 查询给定候选人id对应的候选人信息，如有必要，指定[单据体]查询的字段fields
   *
   * @param candidateId 候选人id
   * @param fields 要查询的[单据体]字段信息
   * @param appFileId 申请单Id（通过申请单id获取候选人基本信息，传null，通过候选人id获取候选人基本信息，传给定候选人id）
   * @return 候选人基本信息
   *
   */
  Map<String, DynamicObjectCollection> getCandidate(Long candidateId, Map<String, String> fields,
                                                    Long appFileId);

  /**
   * 批量查询给定候选人id对应的候选人信息，如有必要，指定[单据体]查询的字段fields
   *
   * @param candidateIds 候选人id
   * @param fields       查询[单据体]的特定字段
   * @return 一个候选人id对应一行候选人数据的字典
   * @see #getCandidate (Long, Map, Long)
   */
  Map<Long, Map<String, DynamicObjectCollection>> getCandidateBatch(
      List<Long> candidateIds, Map<String, String> fields);


  /**
   * 保存候选人单据体信息（保存时 需要先删除之后在保存）
   *
   * @param candidate 候选人单据体信息
   * @param entityName  实体编号（多行实体，不是单行实体）
   */
  public Map<String,Object> saveHisMultiRowEntity(Map<Long, DynamicObjectCollection> candidate,String entityName);

  /**
   * 保存候选人单据体信息（保存时 不需要先删除之后在保存 原有数据保留）
   *
   * @param candidate 候选人单据体信息
   * @param entityName  实体编号（多行实体，不是单行实体）
   */
  Map<String, Object> saveHisMultiRowEntityWithoutDelete(Map<Long, DynamicObjectCollection> candidate, String entityName);

  /**
   * 根据fid查询历史表（多行实体）详情
   *
   * @param fid 历史表（多行实体）id
   * @param entityName   实体编号
   * @return 详情
   *
   */
  public DynamicObjectCollection getHisMultiRowEntity(Long fid, String entityName);

  /**
   * 根据fid查询历史表（多行实体）详情
   *
   * @param fid 历史表（多行实体）id
   * @param entityName   实体编号
   * @param qFilters 过滤条件
   * @return 详情
   *
   */
  public DynamicObjectCollection getHisMultiRowEntity(Long fid, String entityName, QFilter[] qFilters);

  /**
   * 保存候选人单据体信息
   *
   * @param candidate 候选人单据体信息
   * @param entityName  实体编号（单行实体，不是多行实体）
   */
  public Map<String,Object> saveHisSingleRowEntity(Map<Long, DynamicObject> candidate,String entityName);

  /**
   * 根据fid查询历史表（单行实体）基本信息
   *
   * @param fid 历史表（单行实体）id
   * @param entityName   实体编号
   * @return 基本信息
   *
   */
  public DynamicObject getSingleRowEntity(Long fid, String entityName);

  /**
   * 保存候选人的[多行单据体]信息（保存时 需要先删除之后在保存）
   *
   * @param candidate       候选人id对应的[多行单据体]信息
   * @param entityKey       实体编号
   * @return key:[操作状态码 0 = 成功[1 = 保存时],1 = 失败, 2 = 保存时失败，而且需要回滚] msg:操作结果消息
   */
  Map<String, Object> saveMultiRowEntity(final Map<Long, DynamicObjectCollection> candidate,
                                         String entityKey);

  /**
   * 保存候选人的[多行单据体]信息 （保存时 不需要先删除之后在保存 保留原有数据）
   *
   * @param candidate       候选人id对应的[多行单据体]信息
   * @param entityKey       实体编号
   * @return key:[操作状态码 0 = 成功[1 = 保存时],1 = 失败, 2 = 保存时失败，而且需要回滚] msg:操作结果消息
   */
  Map<String, Object> saveMultiRowEntityWithoutDelete(Map<Long, DynamicObjectCollection> candidate, String entityKey);


  /**
   * 根据id删除分录数据（不保留历史版本）
   *
   * @param entityId 分录数据id
   * @param entityKey 分录实体标识
   * @return 删除结果
   *
   */
  Map<String, Object> deleteById(Long entityId, String entityKey);

  /**
   * 根据id集合删除分录数据（不保留历史版本）
   *
   * @param entityIds 分录数据id集合
   * @param entityKey 分录实体标识
   * @return 删除结果
   *
   */
  Map<Long, Map<String, Object>> deleteByIds(Set<Long> entityIds, String entityKey);

  /**
   * 根据id查询分录数据（返回类型为DynamicObject）
   *
   * @param eltEntId 数据id
   * @param entityKey 分录实体标识
   * @return 分录数据
   *
   */
  DynamicObject getById(Long eltEntId, String entityKey);

  /**
   * 根据id删除数据（直接删除，不保留历史版本）
   *
   * @param hisCanId 历史候选人id
   * @param hisEntityKey 数据实体标识
   * @return 删除结果
   *
   */
  Map<String, Object> deleteByIdNoHis(Long hisCanId, String hisEntityKey);

  /**
   * 保存候选人（返回类型为DynamicObject）
   *
   * @param candidateInfo 候选人信息
   * @return 候选人id
   *
   */
  Long saveCandidate(DynamicObject candidateInfo);

  /**
   * 批量保存候选人（返回类型为DynamicObject）
   *
   * @param canInfoSet 候选人信息集合
   * @return 候选人id集合
   *
   */
  List<Long> saveCandidates(Set<DynamicObject> canInfoSet);


  /**
   * 根据传参创建候选人[单据体](HisCan实体)信息，返回候选人ID
   *
   * @param candidateDetails 候选人的详细信息，Map<存放实体的key, 实体关联的值>组成
   * @return 有了一定信息后的候选人ID
   *
   */
  public Long geneCandidateInfo(HashMap<String, DynamicObjectCollection> candidateDetails);

  /**
   * 通过id获取候选人的数据
   *
   * @param id 候选人id
   * @param keys  单据信息的key
   * @param entityKey 实体标识
   * @return 单据信息
   *
   */
  List<Map<String, Object>> getEntity(Long id, String keys, String entityKey);

  /**
   * 保存候选人的单据信息
   *
   * @param  candidateInfo 候选人单据信息
   * @param fid 候选人的id
   *
   */
  public void saveCandidateInfo(Map<String, DynamicObjectCollection> candidateInfo,Long fid);

  /**
   * 删除第三方单据体指定行的记录,参数非hrcs实体的单据体
   *
   * @param entityKey 实体编码（除hrcs中外单据体的实体编码）
   * @param ids  需要删除的行的id
   *
   */
  public void deleteRowEntity(String entityKey,List<Long> ids);

  /**
   * 根据过滤条件 查询第三方附表信息
   * @param entityNumber 第三方附表标识
   * @param selectProperty 单据体行信息
   * @param qFilters 过滤条件
   */
  DynamicObject[] queryHcfAttachedData(String entityNumber, String selectProperty, QFilter[] qFilters);

  /**
   * 根据第三方候选人 查找第三方附表的动态对象path：perdoc_subfile
   *
   * @param fid 候选人id
   * @return 返回候选人附表信息
   */
  List<Map<String, Object>> getHcfAttachs(Long fid);

  /**
   * 保存候选人基本信息
   *
   * @param candidateMap key:id db_id fill_sys:调用系统
   * @return 保存结果码
   */
  Map<String, Object> saveBizCandidate(Map<String, Object> candidateMap);

  /**
   * 根据第三方候选人id查询附表信息 从第三方附表查询
   * @param canId 第三方候选人id
   * @param type 附件来源
   * @return 第三方附表信息
   */
  DynamicObject[] getCandidateAttachs(Long canId, String type);

  /**
   * 修改第三方候选人联系信息
   *
   * @param fid        候选人id
   * @param cttype     修改类型（1：邮箱；2：手机）
   * @param cancontact 修改内容
   */
  void updateCancontactInfo(Long fid, String cttype, String cancontact);

  /**
   * 修改第三方候选人证件信息
   *
   * @param fid    候选人id
   * @param creId  证件id
   * @param creNum 证件号码
   */
  void updateCancreInfo(Long fid, Long creId, String creNum);


  /**
   * 上传附件到第三方
   *
   * @param canId 第三方候选人id
   * @param attachs 附件信息
   */
  void updateAttachmentToHcf(Long canId,  List<Map<String,Object>> attachs);

  /**
   * 根据第三方候选人 查找最新的候选人基本信息
   *
   * @param canId 候选人id
   * @return 返回候选人基本信息
   */
  DynamicObject getCurrentCanBaseInfoByCandidateId(Long canId);

  /**
   * 上传入职材料到中间库第三方附表（状态修改为已上传）
   *
   * @param canId 中间库候选人id
   * @param attachsInfos 中间库附表的信息
   */
  void uploadAttachment(Long canId, DynamicObject attachsInfos);

}
