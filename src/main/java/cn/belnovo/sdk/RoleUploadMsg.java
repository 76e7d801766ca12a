/*
 * Callback receiving the JSON of each role event RoleStatis reports.
 */
package cn.belnovo.sdk;

//角色上传的回调方法
public interface RoleUploadMsg {

    void RoleStatis(String json);

}
