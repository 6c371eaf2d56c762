package cn.sylatec.library.hybrid.model;

/**
 * Body of the hybrid resource API (HybridApi); its fields are not known, nothing calls the API.
 */
public class ResTestBean {
}
